/*
 * Plain serializable holder of fourteen string parameters, each read and written through a
 * matching getter and setter with no checks, conversion or derived values, so a caller fills in
 * only the fields a given use needs and the rest stay null.
 */
package cn.mellelio.data;

import java.io.Serializable;

/**
 * Carries no logic of its own; every accessor below reads or writes exactly one field.
 */
public class ParamsObj implements Serializable {
    private String album;
    private String fileext;
    private String filename;
    private String id;
    private String key;
    private String keyword;
    /**
     * Name kept as spelled here, so the accessor pair is getLast_cusor and setLast_cusor.
     */
    private String last_cusor;
    private String mid;
    /**
     * Unlike the other fields this one has no private modifier, so classes in cn.mellelio.data can
     * read or write it directly, bypassing the setter.
     */
    String p_appid;
    private String p_p;
    /**
     * Numeric-looking values such as this and size are held as strings and never parsed here, so
     * format checks belong to whoever sets or reads them.
     */
    private String pn;
    private String singer;
    private String size;
    private String song;

    public String getAlbum(){
        return album;
    }

    public String getFileext(){
        return fileext;
    }

    public String getFilename(){
        return filename;
    }

    public String getId(){
        return id;
    }

    public String getKey(){
        return key;
    }

    public String getKeyword(){
        return keyword;
    }

    public String getLast_cusor(){
        return last_cusor;
    }

    public String getMid(){
        return mid;
    }

    public String getP_appid(){
        return p_appid;
    }

    public String getP_p(){
        return p_p;
    }

    public String getPn(){
        return pn;
    }

    public String getSinger(){
        return singer;
    }

    public String getSize(){
        return size;
    }

    public String getSong(){
        return song;
    }

    public void setAlbum(String album){
        this.album=album;
    }

    public void setFileext(String fileext){
        this.fileext=fileext;
    }

    public void setFilename(String filename){
        this.filename=filename;
    }

    public void setId(String id){
        this.id=id;
    }

    public void setKey(String key){
        this.key=key;
    }

    public void setKeyword(String keyword){
        this.keyword=keyword;
    }

    public void setLast_cusor(String last_cusor){
        this.last_cusor=last_cusor;
    }

    public void setMid(String mid){
        this.mid=mid;
    }

    public void setP_appid(String p_appid){
        this.p_appid=p_appid;
    }

    public void setP_p(String p_p){
        this.p_p=p_p;
    }

    public void setPn(String pn){
        this.pn=pn;
    }

    public void setSinger(String singer){
        this.singer=singer;
    }

    public void setSize(String size){
        this.size=size;
    }

    /**
     * Setters store the reference as given, including null or empty strings.
     */
    public void setSong(String song){
        this.song=song;
    }

}
