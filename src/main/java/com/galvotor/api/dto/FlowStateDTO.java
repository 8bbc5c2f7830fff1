/*
 * A flow state record; klass and path are read from "klass" and "path".
 */
package com.galvotor.api.dto;

public class FlowStateDTO {
    public long id;
    public String name;
    public String klass;
    public String path;
}
