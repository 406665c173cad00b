package docs;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.syvitix.android.api.DocsGetTypesResult;
import com.syvitix.android.api.execute.DocsGetTypes;
import com.vk.core.util.AppContextHolder;
import com.vk.documents.TypedDocumentsListFragment;
import com.vk.dto.common.id.UserId;
import com.vk.pending.PendingDocumentAttachment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import owners.OwnerKeys;

/**
 * The documents screen's helpers: one tab a document type, and the files the user picks (from the
 * files, request code 100) or makes (with the camera, request code 101) to upload.
 */
public final class DocsHelper {
    public static final DocsHelper instance = new DocsHelper();

    public static final int REQUEST_PICK = 100;
    public static final int REQUEST_CREATE = 101;

    private DocsHelper() {
    }

    /** The type id of the tab that lists every type. */
    public static int getAllTypesId() {
        return DocsGetTypesResult.DocType.Type.ALL.id;
    }

    /**
     * One list a type of the owner (ownerKey) in the result's order, the "all" one first, with the
     * tab titles; with preload, the "all" tab shows the result's first page without a request.
     */
    public Pair<ArrayList<TypedDocumentsListFragment>, List<String>> createTabs(String ownerKey, DocsGetTypesResult result, boolean preload) {
        UserId ownerId = OwnerKeys.fromKey(ownerKey);
        ArrayList<TypedDocumentsListFragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (DocsGetTypes.DocType type : result.getTypes()) {
            boolean all = type.getType() == DocsGetTypes.Type.ALL;
            TypedDocumentsListFragment.Builder builder = new TypedDocumentsListFragment.Builder();
            builder.setOwnerId(ownerId).setDocumentType(all ? getAllTypesId() : type.getType().getId());
            if (all && preload) {
                builder.setPreloaded(result.getDocuments());
            }
            fragments.add((TypedDocumentsListFragment) builder.build());
            titles.add(AppContextHolder.context.getString(type.getType().getTitleRes()));
        }
        return new Pair<>(fragments, titles);
    }

    /** The files that a pick (REQUEST_PICK) or a photo (REQUEST_CREATE) gave; empty for another request. */
    public ArrayList<PendingDocumentAttachment> getPendingAttachments(Intent data, int requestCode) {
        ArrayList<PendingDocumentAttachment> result = new ArrayList<>();
        if (data == null || (requestCode != REQUEST_PICK && requestCode != REQUEST_CREATE)) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(new PendingDocumentAttachment(uri));
                }
            }
        } else if (data.getData() != null) {
            result.add(new PendingDocumentAttachment(data.getData()));
        }
        return result;
    }

    /** Lets the user pick files of any kind; the answer comes to the fragment with requestCode. */
    public void openFilePicker(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Lets the user take a photo to upload as a document; the answer comes with REQUEST_CREATE. */
    public void openCreator(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CREATE);
    }
}
