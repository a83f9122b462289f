/*
 * Reply envelope: status, a message such as success or not found, and data, which may be absent.
 */
package com.example.demomoocpppk_courses.payloads.responses;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Response {
    private Integer status;

    private String message;

    private Object data;
}
