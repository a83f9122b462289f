/*
 * Drives the certificate endpoints under /OcARg/ through MockMvc against the real database,
 * checking HTTP status, JSON fields and row counts. Each test first empties the table, seeds rows
 * with save or raw SQL, then calls one route. CertificateService is a spy, so its real logic runs
 * unless a test overrides findByPerTahun to delay or fix the yearly count. The tests show a
 * certificate number built as the year's count plus one, padded to eight digits, then
 * /PPPK/4012/246/LAN-LAN/ and the year.
 */
package com.example.demomoocpppk_courses.controllers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.matchesPattern;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.example.demomoocpppk_courses.models.Certificate;
import com.example.demomoocpppk_courses.repositories.CertificateRepository;
import com.example.demomoocpppk_courses.services.certificate.CertificateService;
import com.example.demomoocpppk_courses.utils.GeneralUtils;
import com.jayway.jsonpath.JsonPath;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.transaction.TestTransaction;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

// Each test runs in a transaction that is rolled back: it sees only the rows it makes and leaves none behind.
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class CertificateControllerTest {
    /**
     * Body for the year-based routes; 2026 matches the rows most tests seed.
     */
    private static final String YEAR = "{\"tahun\":2026}";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private CertificateRepository certificateRepository;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private GeneralUtils generalUtils;

    /**
     * The spy wraps the real service bean; Spring resets it after each test, so an override set in
     * one test does not leak into the next.
     */
    @SpyBean
    private CertificateService certificateService;

    /**
     * The user HTTP Basic accepts, so apply signs in as this NIP.
     */
    @Value("${spring.security.user.name}")
    private String nip;

    @Value("${spring.security.user.password}")
    private String password;

    @BeforeEach
    void emptyTable() {
        // The delete runs inside the test's transaction, so counts start at zero and the original
        // rows return at rollback.
        certificateRepository.deleteAllInBatch();
    }

    /**
     * Only nip and tahun are set; the flags take their defaults and createdAt is filled at insert.
     */
    private void save(String nip, Integer tahun) {
        Certificate certificate = new Certificate();
        certificate.setNip(nip);
        certificate.setTahun(tahun);
        certificateRepository.save(certificate);
    }

    private MockHttpServletRequestBuilder postJson(String path, String body) {
        return post("/OcARg/" + path).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    private MockHttpServletRequestBuilder apply(String path) {
        // The body carries no nip, so the tests expect the certificate's nip to be the signed-in
        // user's.
        return postJson(path, "{\"nama\":\"Budi\",\"instansi\":\"LAN\",\"tahun\":2026}").with(httpBasic(nip, password));
    }

    @ParameterizedTest
    @ValueSource(strings = {"U1F6hSa850", "CotIENTERi"})
    void applyIssuesOneCertificatePerNip(String path) throws Exception {
        // Another NIP already holds one 2026 certificate, so the yearly count is 1 and the new
        // number is 1 + 1 = 2.
        save("196801011990031001", 2026);
        // The first apply answers 201 with message not found, meaning this NIP had no active
        // certificate, and returns a new one numbered 00000002 with a 13-character code.
        mockMvc.perform(apply(path)).andExpect(status().isCreated())
                .andExpect(jsonPath("$.message").value("not found"))
                .andExpect(jsonPath("$.data.nip").value(nip))
                .andExpect(jsonPath("$.data.nama").value("Budi"))
                .andExpect(jsonPath("$.data.nomor").value("00000002/PPPK/4012/246/LAN-LAN/2026"))
                .andExpect(jsonPath("$.data.code").value(matchesPattern("[A-Za-z0-9]{13}")));
        // Finds the row just issued through its NIP, isActive 0 and isDeleted false, to compare
        // ids below.
        Integer id = certificateRepository.findByIsActive(nip, 0, false).getId();

        // A second apply answers 201 with success and the same id, so the table holds just the
        // seeded row and this NIP's one certificate.
        mockMvc.perform(apply(path)).andExpect(status().isCreated())
                .andExpect(jsonPath("$.message").value("success"))
                .andExpect(jsonPath("$.data.id").value(id));
        assertThat(certificateRepository.count()).isEqualTo(2);
    }

    @Test
    void applyAtTheSameMomentGivesEachUserItsOwnNumber() throws Exception {
        // Ending the transaction rolls back the emptying done in emptyTable, so the test works in
        // year 1999 and removes those rows by year.
        TestTransaction.end(); // the two requests run in their own threads and commit, so the test removes its rows itself
        // The real count runs, then waits half a second, so both requests read the year's count
        // before either saves; the test still expects two different numbers.
        doAnswer(count -> {
            Object jumlah = count.callRealMethod();
            Thread.sleep(500); // holds the count open while the other request comes in
            return jumlah;
        }).when(certificateService).findByPerTahun(anyInt());
        List<Callable<String>> requests = new ArrayList<>();
        for (String path : List.of("U1F6hSa850", "CotIENTERi")) {
            // Each thread signs in as a different user named after its route, with role PPPK, so
            // neither finds the other's certificate.
            requests.add(() -> JsonPath.read(mockMvc.perform(postJson(path, "{\"tahun\":1999}").with(user(path).roles("PPPK"))) // one user per route
                    .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString(), "$.data.nomor"));
        }
        try {
            List<String> nomors = new ArrayList<>();
            // Two threads run both requests at once; invokeAll waits for both, and get rethrows
            // any failure inside a thread as an ExecutionException.
            for (Future<String> answer : Executors.newFixedThreadPool(2).invokeAll(requests)) {
                nomors.add(answer.get());
            }
            // With year 1999 empty, counts 0 and 1 give numbers 1 and 2, in either order.
            assertThat(nomors).containsExactlyInAnyOrder("00000001/PPPK/4012/246/LAN-LAN/1999", "00000002/PPPK/4012/246/LAN-LAN/1999");
        } finally {
            // Runs even if the assertion fails, because no rollback covers rows the threads
            // committed.
            jdbcTemplate.update("DELETE FROM certificate WHERE tahun = ?", 1999);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"U1F6hSa850", "CotIENTERi"})
    void applyNeedsSignInWithRolePppk(String path) throws Exception {
        // Without credentials the answer is 401; signed in with only role USER it is 403; either
        // way nothing is saved.
        mockMvc.perform(postJson(path, YEAR)).andExpect(status().isUnauthorized());
        mockMvc.perform(postJson(path, YEAR).with(user(nip).roles("USER"))).andExpect(status().isForbidden());
        assertThat(certificateRepository.count()).isZero();
    }

    @ParameterizedTest
    @ValueSource(strings = {"U1F6hSa850", "CotIENTERi"})
    void applyStopsAfter1000CertificatesToday(String path) throws Exception {
        // Adds 1001 rows of year 2026 created now, one per number from the sequence table, pushing
        // today's count past the limit.
        jdbcTemplate.update("INSERT INTO certificate (nip, tahun, is_active, is_deleted, created_at) "
                + "SELECT seq, 2026, 0, 0, NOW() FROM seq_1_to_1001");
        // A refused apply answers 200, not 201, with message 1000 and no data, and the row count
        // stays at 1001.
        mockMvc.perform(apply(path)).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("1000"))
                .andExpect(jsonPath("$.data").doesNotExist());
        assertThat(certificateRepository.count()).isEqualTo(1001);
    }

    @Test
    void totalPerYear() throws Exception {
        save("1", 2026);
        save("2", 2026);
        save("3", 2025);
        // Two 2026 rows give 2; the 2025 row is left out.
        mockMvc.perform(postJson("ERSidIRTUp", YEAR)).andExpect(content().string("2"));
    }

    @Test
    void countPerYear() throws Exception {
        save("1", 2026);
        save("2", 2025);
        // One 2026 row gives 1.
        mockMvc.perform(postJson("priAnSatiE", YEAR)).andExpect(content().string("1"));
    }

    @Test
    void summaryOfYear() throws Exception {
        save("1", 2026);
        save("2", 2026);
        save("3", 2025);
        // The label is the requested year as a string and the count is that year's rows.
        mockMvc.perform(postJson("OInEsCIOni", YEAR))
                .andExpect(jsonPath("$.keterangan").value("2026"))
                .andExpect(jsonPath("$.jumlah").value(2));
    }

    @Test
    void summaryOfToday() throws Exception {
        save("1", 2026);
        save("2", 2025);
        // Backdates the second row by two days so only the first counts as created today.
        jdbcTemplate.update("UPDATE certificate SET created_at = NOW() - INTERVAL 2 DAY WHERE nip = '2'");
        mockMvc.perform(get("/OcARg/eSArbAhoPE"))
                .andExpect(jsonPath("$.keterangan").value(generalUtils.default_date()))
                .andExpect(jsonPath("$.jumlah").value(1));
    }

    @Test
    void listOfToday() throws Exception {
        save("1", 2026);
        save("2", 2025);
        jdbcTemplate.update("UPDATE certificate SET created_at = NOW() - INTERVAL 2 DAY WHERE nip = '2'");
        // Only the row created today is listed, with nip 1.
        mockMvc.perform(get("/OcARg/ATEMitomaC"))
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].nip").value("1"));
    }

    @Test
    void nextNumber() throws Exception {
        save("1", 2026);
        save("2", 2025);
        // One 2026 row makes the next number 1 + 1 = 2; the 2025 row does not count.
        mockMvc.perform(postJson("aNaRYLSTua", YEAR)).andExpect(content().string("00000002/PPPK/4012/246/LAN-LAN/2026"));
    }

    @Test
    void numberIsPaddedToEightDigits() throws Exception {
        // Count 12345677 gives 12345678, filling all eight digits.
        doReturn(12345677).when(certificateService).findByPerTahun(anyInt());
        mockMvc.perform(postJson("aNaRYLSTua", YEAR)).andExpect(content().string("12345678/PPPK/4012/246/LAN-LAN/2026"));
        // Count 99999999 gives 100000000, which is shown as 00000000, only the last eight digits
        // kept.
        doReturn(99999999).when(certificateService).findByPerTahun(anyInt());
        mockMvc.perform(postJson("aNaRYLSTua", YEAR)).andExpect(content().string("00000000/PPPK/4012/246/LAN-LAN/2026"));
    }
}
