/*
 * Serves certificate requests for PPPK users and reports certificate counts by year and by the
 * date from generalUtils.default_date(). Both request endpoints first count the certificates
 * created on that date and only go on while the count is under 1000. Below that cap they build a
 * certificate number from the per-year count and pass it to CertificateService.add_certificate,
 * which saves a new row or returns the user's existing one. The remaining endpoints expose the
 * same counts and number preview straight from the service.
 */
package com.example.demomoocpppk_courses.controllers;

import com.example.demomoocpppk_courses.models.Certificate;
import com.example.demomoocpppk_courses.models.JumlahCertificate;
import com.example.demomoocpppk_courses.payloads.responses.Response;
import com.example.demomoocpppk_courses.services.certificate.CertificateService;
import com.example.demomoocpppk_courses.utils.GeneralUtils;

import java.security.Principal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/OcARg")
public class CertificateController {
    @Autowired
    private CertificateService certificateService;

    @Autowired
    private GeneralUtils generalUtils;

    @PostMapping("/U1F6hSa850")
    @PreAuthorize("hasRole('ROLE_PPPK')")
    public synchronized ResponseEntity<?> ajukan_certificate(@RequestBody Certificate request, final Principal principal){
        String username = principal.getName();
        try {
            // Loads every row created on that date just to take its size.
            List<Certificate> certificates = this.certificateService.findByTanggalList(this.generalUtils.default_date());
            Response response = null;
            // With 999 rows for the date the request proceeds; at 1000 or more nothing is saved.
            if (certificates.size()<1000){
                response = this.certificateService.add_certificate(username, generate_nomor(request.getTahun()), request);
                return ResponseEntity.status(response.getStatus()).body(response);
            }
            else {
                // The cap reply is HTTP 200 with message "1000", and its data is the still-null
                // response.
                response= new Response(HttpStatus.OK.value(), "1000", response);
                return ResponseEntity.status(response.getStatus()).body(response);
            }
        }
        catch(Exception e){
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @PostMapping("/CotIENTERi")
    @PreAuthorize("hasRole('ROLE_PPPK')")
    public synchronized ResponseEntity<?> ajukan_certificate_1(@RequestBody Certificate request, final Principal principal){
        String username = principal.getName();
        try {
            JumlahCertificate jumlah = this.certificateService.findByTanggal(this.generalUtils.default_date());
            Response response = null;
            if (jumlah.getJumlah()<1000){
                response = this.certificateService.add_certificate(username, generate_nomor(request.getTahun()), request);
                return ResponseEntity.status(response.getStatus()).body(response);
            }
            else {
                response= new Response(HttpStatus.OK.value(), "1000", response);
                return ResponseEntity.status(response.getStatus()).body(response);
            }
        }
        catch(Exception e){
            return ResponseEntity.internalServerError().body(e.getMessage());
        }
    }

    @PostMapping("/ERSidIRTUp")
    public Integer get_total_per_tahun(@RequestBody Certificate request){
        return this.certificateService.countByTahun(request.getTahun());
    }

    @GetMapping("/ATEMitomaC")
    public List<Certificate> get_total_per_hari(){
        return this.certificateService.findByTanggalList(this.generalUtils.default_date());
    }

    @PostMapping("/OInEsCIOni")
    public JumlahCertificate findByTahun(@RequestBody Certificate request){
        return this.certificateService.findByTahun(request.getTahun());
    }

    @GetMapping("/eSArbAhoPE")
    public JumlahCertificate findByTanggal(){
        return this.certificateService.findByTanggal(this.generalUtils.default_date());
    }

    @PostMapping("/aNaRYLSTua")
    public String get_nomor(@RequestBody Certificate request){
        return generate_nomor(request.getTahun());
    }

    @PostMapping("/priAnSatiE")
    public Integer get_nomor_test(@RequestBody Certificate request){
        return this.certificateService.findByPerTahun(request.getTahun());
    }

    /**
     * Builds the next number as the count of rows for tahun plus one, zero-padded to eight digits
     * and followed by a fixed suffix and the year. For example, 41 existing rows give nomor 42,
     * which has length 2, so the result is "00000042/PPPK/4012/246/LAN-LAN/" plus tahun.
     */
    public String generate_nomor(Integer tahun){
        Integer jumlah = this.certificateService.findByPerTahun(tahun);
        Integer nomor = jumlah + 1;
        Integer panjang_nomor = nomor.toString().length();
        if (panjang_nomor == 1){
            return "0000000"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 2){
            return "000000"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 3){
            return "00000"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 4){
            return "0000"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 5){
            return "000"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 6){
            return "00"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 7){
            return "0"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 8){
            return nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else {
            // A nomor of nine or more digits, such as a count of 99999999 giving 100000000, falls
            // through to an all-zero number.
            return "00000000"+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
    }

    /**
     * Produces the same layout as generate_nomor, but takes the count from the jumlah field of the
     * findByTahun projection.
     */
    public String generate_nomor_1(Integer tahun){
        JumlahCertificate jumlah = this.certificateService.findByTahun(tahun);
        Integer nomor = jumlah.getJumlah() + 1;
        Integer panjang_nomor = nomor.toString().length();
        if (panjang_nomor == 1){
            return "0000000"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 2){
            return "000000"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 3){
            return "00000"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 4){
            return "0000"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 5){
            return "000"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 6){
            return "00"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 7){
            return "0"+nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else if (panjang_nomor == 8){
            return nomor+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
        else {
            return "00000000"+"/PPPK/4012/246/LAN-LAN/"+tahun;
        }
    }
}
