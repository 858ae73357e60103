/*
 * One comment's fields: id, author nickname and avatar, creation time, text and like count, all
 * read through getters.
 */
package com.velletia.bean;

/** One comment of CommentBean */
public class CommentData {

    private int id;
    private String nickName;
    private String avatar;
    private String createdTime;
    private String content;
    /**
     * There is no setter, so a changed like count needs a fresh response or state kept elsewhere.
     */
    private int countsOfLike;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getContent() {
        return content;
    }

    public int getCountsOfLike() {
        return countsOfLike;
    }
}
