/*
 * Groups catalogue gifts under a name and title, keeping them both as a list in JSON order and as
 * a SparseArray index keyed by each gift's id. Both are built together from JSON and rebuilt
 * together from a Parcel. Only the list is stored in the parcel, and the index is recomputed from
 * it.
 */
package com.syvitix.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.vk.dto.gift.CatalogedGift;

public class GiftCategory extends ApiModel implements Parcelable {
	public String name;
	public String title;
	public List<CatalogedGift> items;
    public SparseArray<CatalogedGift> itemsById;
	
	public GiftCategory(JSONObject o) {
		name = o.optString("name");
		title = o.optString("title");
		JSONArray a = o.optJSONArray("items");
		// Without an items array both collections stay null. Entries that are not objects are
		// skipped. A later gift with the same id replaces the earlier one in itemsById, while the
		// list keeps both.
		if(a != null) {
			items = new ArrayList<>(a.length());
            itemsById = new SparseArray<>(a.length());
			for(int i = 0; i < a.length(); i++) {
				JSONObject jo = a.optJSONObject(i);
				if(jo != null) {
                    CatalogedGift g = new CatalogedGift(jo);
					items.add(g);
                    itemsById.put(g.gift.id, g);
                }
			}
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeString(title);
		dest.writeInt(items == null ? -1 : items.size());
		// the reader skips the list when the size is negative
		if(items != null)
			dest.writeList(items);
	}

	public static final Parcelable.Creator<GiftCategory> CREATOR =new Creator<GiftCategory>()
	{
		@Override
		public GiftCategory createFromParcel(Parcel source)
		{
			return new GiftCategory(source);
		}

		@Override
		public GiftCategory[] newArray(int size)
		{
			return new GiftCategory[size];
		}
	};

	public GiftCategory(Parcel in){
		this.name = in.readString();
		this.title = in.readString();
		int isz = in.readInt();
		if(isz < 0)
			return;

		items = new ArrayList<>(isz);
		in.readList(items, CatalogedGift.class.getClassLoader());

        // The index is not parcelled, so it is rebuilt here from the restored list.
        itemsById = new SparseArray<>(isz);
        for(CatalogedGift g : items){
            itemsById.put(g.gift.id, g);
        }
	}
}
