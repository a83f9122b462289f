/*
 * JPA entity for one certificate row in table certificate, holding the holder's NIP and details,
 * its number, year, random code and status flags.
 */
package com.example.demomoocpppk_courses.models;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.CreationTimestamp;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "certificate")
@Getter
@Setter
public class Certificate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String nip;

    private String nama;

    private String instansi;

    private String nomor;

    private String file;

    private String filename;

    private String url_filename;

    private Integer tahun;

    private String code;

    /**
     * New rows default to 0 here and to false in isDeleted, stored in columns is_active and
     * is_deleted.
     */
    private Integer isActive = 0;

    private Boolean isDeleted = false;

    /**
     * Set by Hibernate at insert; the tests count today's certificates by this time.
     */
    @CreationTimestamp
    private LocalDateTime createdAt;
}
