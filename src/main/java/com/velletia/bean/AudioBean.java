/*
 * Holds the audio response: the audio URL plus collected and downloaded flags for the requesting
 * user, read through getters only.
 */
package com.velletia.bean;

/** GET books/v2/{bookId}/users/{userId}/forAudio */
public class AudioBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    /**
     * A flag key missing from the response leaves its int at 0, so only an explicit 1 reads as
     * set.
     */
    public static class BodyBean {

        private String audioUrl;
        // 1 = collected
        private int hasCollected;
        // 1 = downloaded
        private int hasDownloaded;

        public String getAudioUrl() {
            return audioUrl;
        }

        public int getHasCollected() {
            return hasCollected;
        }

        public int getHasDownloaded() {
            return hasDownloaded;
        }
    }
}
