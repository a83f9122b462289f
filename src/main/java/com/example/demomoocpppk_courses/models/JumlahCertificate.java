/*
 * Label and count pair, for example label 2026 with count 2.
 */
package com.example.demomoocpppk_courses.models;

public interface JumlahCertificate {
    String getKeterangan();

    Integer getJumlah();
}
