/*
 * Turns a catalog search answer's JSON into a SearchResponse: parse descends from catalog to the
 * first of its sections and hands it to parseSection, which reads the section's id, its next-page
 * cursor and one Block per block object, with the titles of that block's items. Missing levels
 * give an empty response rather than an exception.
 */
package xsna;

import com.vk.catalog2.core.api.dto.CatalogDataType;
import com.vk.catalog2.core.api.dto.CatalogViewType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The answer of a catalog search: the section of found blocks and the cursor of its next page
 * (null on the last page).
 */
public final class SearchResponse {
    public final String sectionId;
    public final String nextFrom;
    public final List<Block> blocks;

    public SearchResponse(String sectionId, String nextFrom, List<Block> blocks) {
        this.sectionId = sectionId;
        this.nextFrom = nextFrom;
        this.blocks = blocks;
    }

    /** Reads {catalog: {sections: [{id, next_from, blocks: [...]}]}}: the first section. */
    public static SearchResponse parse(JSONObject response) {
        JSONObject catalog = response.optJSONObject("catalog");
        JSONArray sections = catalog == null ? null : catalog.optJSONArray("sections");
        // Only the first section is read; later sections are ignored, and an empty sections array
        // gives a null section.
        JSONObject section = sections == null ? null : sections.optJSONObject(0);
        return parseSection(section);
    }

    /** Reads one section {id, next_from, blocks: [{..., items: [{title}]}]}; a null section has no blocks. */
    public static SearchResponse parseSection(JSONObject section) {
        if (section == null) {
            // A missing section yields a null id and cursor and an empty, immutable block list.
            return new SearchResponse(null, null, Collections.<Block>emptyList());
        }
        List<Block> blocks = new ArrayList<>();
        JSONArray array = section.optJSONArray("blocks");
        // The null check sits in the loop condition, so a missing blocks array leaves the list
        // empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject block = array.optJSONObject(i);
            // Entries that are not objects are skipped, so block positions may differ from the
            // JSON array's.
            if (block != null) {
                JSONObject layout = block.optJSONObject("layout");
                JSONArray items = block.optJSONArray("items");
                List<String> titles = new ArrayList<>();
                for (int j = 0; items != null && j < items.length(); j++) {
                    // A non-object item still adds an empty title, keeping titles aligned with the
                    // item positions.
                    titles.add(items.optJSONObject(j) == null ? "" : items.optJSONObject(j).optString("title"));
                }
                // Without a layout object the view type is looked up from null.
                blocks.add(new Block(block.optString("id"), block.optString("title"),
                        CatalogDataType.fromId(block.optString("data_type")),
                        CatalogViewType.fromId(layout == null ? null : layout.optString("name")), titles));
            }
        }
        // The empty-string default makes a missing and an empty next_from both map to null,
        // marking the last page; for example "" gives null and "abc" stays "abc".
        String nextFrom = section.optString("next_from", "");
        return new SearchResponse(section.optString("id"), nextFrom.isEmpty() ? null : nextFrom, blocks);
    }

    /** One found block. */
    public static final class Block {
        public final String id;
        public final String title;
        public final CatalogDataType dataType;
        public final CatalogViewType viewType;
        /** The titles of the block's items (the goods of a market block, ...). */
        public final List<String> items;

        public Block(String id, String title, CatalogDataType dataType, CatalogViewType viewType) {
            this(id, title, dataType, viewType, Collections.<String>emptyList());
        }

        public Block(String id, String title, CatalogDataType dataType, CatalogViewType viewType, List<String> items) {
            this.id = id;
            this.title = title;
            this.dataType = dataType;
            this.viewType = viewType;
            this.items = items;
        }
    }
}
