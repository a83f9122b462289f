package com.example.demomoocpppk_courses.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Component;

@Component
public class GeneralUtils {
    public String default_date() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    public String GenerateRandomAlphaNumeric(int n) {
        return RandomStringUtils.randomAlphanumeric(n);
    }
}
