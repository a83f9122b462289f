/*
 * Declares the certificate operations the controller calls: creating or reusing a user's
 * certificate, and the count and list lookups by tahun or creation date.
 */
package com.example.demomoocpppk_courses.services.certificate;

import com.example.demomoocpppk_courses.models.Certificate;
import com.example.demomoocpppk_courses.models.JumlahCertificate;
import com.example.demomoocpppk_courses.payloads.responses.Response;

import java.util.List;

public interface CertificateService {
    Response add_certificate(String username, String nomor, Certificate request);

    List<Certificate> findByTanggalList(String tanggal);

    JumlahCertificate findByTanggal(String tanggal);

    JumlahCertificate findByTahun(Integer tahun);

    Integer findByPerTahun(Integer tahun);

    Integer countByTahun(Integer tahun);

    Integer countByCreatedAt(String createdAt);
}
