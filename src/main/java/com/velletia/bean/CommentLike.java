/*
 * Maps the comment like response: an error code and a body of any JSON shape.
 */
package com.velletia.bean;

/** POST comments/favors */
public class CommentLike {

    private int errorCode;
    /**
     * Typed Object so any JSON value decodes without a matching class.
     */
    private Object body;

    public int getErrorCode() {
        return errorCode;
    }

    public Object getBody() {
        return body;
    }
}
