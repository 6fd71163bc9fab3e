package cn.bralaro.core;

import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * The response codes the app's server sends, handed on to NanoHTTPD 2.3.1's Response.Status.
 */
public enum ResponseStatus implements fi.iki.elonen.NanoHTTPD.Response.IStatus {
    OK(Status.OK), BAD_REQUEST(Status.BAD_REQUEST), NOT_FOUND(Status.NOT_FOUND),
    INTERNAL_ERROR(Status.INTERNAL_ERROR);

    private final Status status;

    ResponseStatus(Status status) {
        this.status = status;
    }

    @Override
    public String getDescription() {
        return status.getDescription();
    }

    @Override
    public int getRequestStatus() {
        return status.getRequestStatus();
    }
}
