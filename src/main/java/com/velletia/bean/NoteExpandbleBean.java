/*
 * Maps the user's notes as groups: each BodyBean is one book with its name, a count and its list
 * of NoteItemsBean. Each note carries an id, a title, content and a date.
 */
package com.velletia.bean;

import java.util.List;

/** GET customers/{userId}/notes: the user's notes grouped by book */
public class NoteExpandbleBean {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {

        private String bookName;
        // equals noteItems.size()
        private int count;
        private List<NoteItemsBean> noteItems;

        public String getBookName() {
            return bookName;
        }

        public int getCount() {
            return count;
        }

        public List<NoteItemsBean> getNoteItems() {
            return noteItems;
        }

        public static class NoteItemsBean {

            /**
             * Identifies the note itself; the bean carries no book id.
             */
            private int id;
            private String title;
            private String content;
            /**
             * The date stays a string as sent; nothing here parses it.
             */
            private String date;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getDate() {
                return date;
            }
        }
    }
}
