/*
 * Pairs a numeric status code with an optional payload.
 */
package com.gallavik.commontools;

public class ResponseBody<T>{
    int ret;
    T data;

    public ResponseBody(int ret, T data){
        this.ret = ret;
        this.data = data;
    }

    public T getData(){
        return data;
    }

    /**
     * 200 through 299 count as success, so 204 gives true and 300 gives false.
     */
    public boolean isSuccess(){
        return ret>=200 && ret<300;
    }
}
