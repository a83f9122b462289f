/*
 * Helpers for today's date as an ISO yyyy-MM-dd string and for random codes of n characters drawn
 * from A-Z, a-z and 0-9.
 */
package com.example.demomoocpppk_courses.utils;

import java.time.LocalDate;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Component;

@Component
public class GeneralUtils {
    public String default_date() {
        return LocalDate.now().toString();
    }

    public String GenerateRandomAlphaNumeric(int n) {
        return RandomStringUtils.randomAlphanumeric(n);
    }
}
