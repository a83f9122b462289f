/*
 * Implements CertificateService by handing every lookup straight to CertificateRepository. Only
 * add_certificate has logic of its own: it looks for the user's existing certificate and builds
 * and saves a new one only when none matches. The generated number comes in from the caller, and
 * the random code comes from GeneralUtils.
 */
package com.example.demomoocpppk_courses.services.certificate;

import com.example.demomoocpppk_courses.models.Certificate;
import com.example.demomoocpppk_courses.models.JumlahCertificate;
import com.example.demomoocpppk_courses.payloads.responses.Response;
import com.example.demomoocpppk_courses.repositories.CertificateRepository;
import com.example.demomoocpppk_courses.utils.GeneralUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class CertificateServiceImpl implements CertificateService{
    @Autowired
    private CertificateRepository certificateRepository;

    @Autowired
    private GeneralUtils generalUtils;

    @Override
    public Response add_certificate(String username, String nomor, Certificate request) {
        // The lookup uses the username as nip, with is_active 0 and is_deleted false. A user who
        // already has such a row gets it back on every later request instead of receiving another
        // number.
        Certificate certificate = this.certificateRepository.findByIsActive(username, 0, false);
        Response response = new Response();
        if (certificate == null){
            Certificate _certificate = new Certificate();
            _certificate.setNip(username);
            _certificate.setNama(request.getNama());
            _certificate.setInstansi(request.getInstansi());
            _certificate.setNomor(nomor);
            _certificate.setFile(request.getFile());
            _certificate.setFilename(request.getFilename());
            _certificate.setUrl_filename(request.getUrl_filename());
            _certificate.setTahun(request.getTahun());
            // Each new certificate gets a 13-character random alphanumeric code.
            _certificate.setCode(generalUtils.GenerateRandomAlphaNumeric(13));
            // The entity returned by save, not _certificate, is what goes into the response data.
            certificate = this.certificateRepository.save(_certificate);
            response.setStatus(HttpStatus.CREATED.value());
            response.setMessage("not found");
            response.setData(certificate);
        }
        else {
            response.setStatus(HttpStatus.CREATED.value());
            response.setMessage("success");
            response.setData(certificate);
        }
        return response;
    }

    @Override
    public Integer countByTahun(Integer tahun){
        return this.certificateRepository.countByTahun(tahun);
    }

    @Override
    public Integer findByPerTahun(Integer tahun){
        return this.certificateRepository.findByPerTahun(tahun);
    }

    @Override
    public Integer countByCreatedAt(String createdAt){
        return this.certificateRepository.countByCreatedAt(createdAt);
    }

    @Override
    public List<Certificate> findByTanggalList(String tanggal){
        return this.certificateRepository.findByTanggalList(tanggal);
    }

    @Override
    public JumlahCertificate findByTanggal(String tanggal){
        return this.certificateRepository.findByTanggal(tanggal);
    }

    @Override
    public JumlahCertificate findByTahun(Integer tahun){
        return this.certificateRepository.findByTahun(tahun);
    }
}
