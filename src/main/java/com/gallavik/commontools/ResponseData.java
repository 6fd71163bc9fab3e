/*
 * Holds one package-private int id; ReportService passes null in its place.
 */
package com.gallavik.commontools;

public class ResponseData {
    int id;
}
