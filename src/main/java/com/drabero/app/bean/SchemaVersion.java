/*
 * Holds one record that pairs a table name with an Integer schema version and an Integer data
 * version under a Long id. Values are set through the constructors or setters and read back
 * unchanged.
 */
package com.drabero.app.bean;

public class SchemaVersion {
    private Long id;
    private String tableName;
    private Integer schemaVer;
    /**
     * The Integer wrapper types let an unset version stay null rather than defaulting to 0.
     */
    private Integer dataVer;

    public SchemaVersion(){

    }

    /**
     * Sets only the id, so the name and both versions stay null until their setters run.
     */
    public SchemaVersion(Long id){
        this.id = id;
    }

    public SchemaVersion(Long id,String tableName,Integer schemaVer,Integer dataVer){
        this.id = id;
        this.tableName = tableName;
        this.schemaVer = schemaVer;
        this.dataVer = dataVer;
    }

    public Integer getDataVer() {
        return dataVer;
    }

    public Long getId() {
        return id;
    }

    public Integer getSchemaVer() {
        return schemaVer;
    }

    public String getTableName() {
        return tableName;
    }

    public void setDataVer(Integer dataVer) {
        this.dataVer = dataVer;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSchemaVer(Integer schemaVer) {
        this.schemaVer = schemaVer;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
