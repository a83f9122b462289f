/*
 * Queries the certificate table through native SQL. It covers a user's matching certificate, the
 * rows or counts for a given creation date, and the counts per tahun. The projection queries alias
 * their columns as keterangan and jumlah, so the results map onto JumlahCertificate.
 */
package com.example.demomoocpppk_courses.repositories;

import com.example.demomoocpppk_courses.models.Certificate;
import com.example.demomoocpppk_courses.models.JumlahCertificate;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
@Transactional
public interface CertificateRepository extends JpaRepository<Certificate, Integer> {
    /**
     * The single-entity return type expects at most one row for the nip, is_active and is_deleted
     * values.
     */
    @Query(value = "SELECT * FROM certificate WHERE certificate.nip = :nip AND certificate.is_active = :isActive AND certificate.is_deleted = :isDeleted", nativeQuery = true)
    Certificate findByIsActive(@Param("nip") String nip, @Param("isActive") Integer is_active, @Param("isDeleted") Boolean is_deleted);

    /**
     * DATE(created_at) drops the time part, so tanggal must be a date-only string to match.
     */
    @Query(value = "SELECT * FROM certificate WHERE DATE(certificate.created_at) = :tanggal", nativeQuery = true)
    List<Certificate> findByTanggalList(@Param("tanggal") String tanggal);

    /**
     * An aggregate without GROUP BY always returns one row, with jumlah 0 when nothing was created
     * on that date.
     */
    @Query(value = "SELECT DATE(certificate.created_at) AS keterangan, COUNT(*) AS jumlah FROM certificate WHERE DATE(certificate.created_at) = :tanggal", nativeQuery = true)
    JumlahCertificate findByTanggal(@Param("tanggal") String tanggal);

    @Query(value = "SELECT certificate.tahun AS keterangan, COUNT(*) AS jumlah FROM certificate WHERE certificate.tahun = :tahun", nativeQuery = true)
    JumlahCertificate findByTahun(@Param("tahun") Integer tahun);

    /**
     * Returns the plain count that generate_nomor adds one to.
     */
    @Query(value = "SELECT COUNT(*) FROM certificate WHERE certificate.tahun = :tahun", nativeQuery = true)
    Integer findByPerTahun(@Param("tahun") Integer tahun);

    Integer countByTahun(Integer tahun);

    /**
     * A derived query compares createdAt exactly to the string, not by its date part as the native
     * queries do.
     */
    Integer countByCreatedAt(String createdAt);
}
