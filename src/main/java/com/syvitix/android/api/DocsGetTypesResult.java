package com.syvitix.android.api;

/**
 * The document types of "docs.getTypes"; a list of one type asks "docs.get" for its id.
 */
public class DocsGetTypesResult {

    public static class DocType {

        public enum Type {
            ALL(0),
            TEXTS(1),
            ARCHIVES(2),
            GIFS(3),
            IMAGES(4),
            MUSIC(5),
            VIDEOS(6),
            EBOOKS(7),
            OTHERS(8);

            public final int id;

            Type(int id) {
                this.id = id;
            }
        }
    }
}
