package com.syvitix.android.api;

import com.syvitix.android.api.execute.DocsGetTypes;
import com.vk.api.base.Document;
import com.vk.core.common.VkPaginationList;

import java.util.List;

/**
 * The document types of "docs.getTypes"; a list of one type asks "docs.get" for its id.
 */
public class DocsGetTypesResult {

    private final VkPaginationList<Document> documents;
    private final List<DocsGetTypes.DocType> types;
    private final boolean canAdd;

    public DocsGetTypesResult(DocsGetTypes.Result result) {
        this.documents = result.getDocs();
        this.types = result.getDocTypes();
        this.canAdd = result.getCanAdd();
    }

    /** The first page of the owner's documents, of every type. */
    public VkPaginationList<Document> getDocuments() {
        return documents;
    }

    /** The "all" type first, then each type the owner has, with its count. */
    public List<DocsGetTypes.DocType> getTypes() {
        return types;
    }

    /** Whether the user may add documents to this owner's list. */
    public boolean canAddDocuments() {
        return canAdd;
    }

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
