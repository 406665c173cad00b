/*
 * Merge rule for pending permission requests. An older request is kept only if no newer request
 * has an equal permissions value, and every new request is appended after the old ones that
 * survive.
 */
package ru.pelraro.search.assistant.common.permissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequestsLiveData extends MergingSingleLiveDataEvent<PermissionsCallback.Request> {
    @Override
    public List<PermissionsCallback.Request> mergeResults(List<? extends PermissionsCallback.Request> oldList, List<? extends PermissionsCallback.Request> newList) {
        ArrayList mergedList = new ArrayList();
        for (PermissionsCallback.Request oldRequest : oldList) {
            Iterable<? extends PermissionsCallback.Request> pendingRequests = newList;
            boolean found = false;
            // An empty new list cannot match anything, so every old request is kept.
            if (!(pendingRequests instanceof Collection) || !((Collection) pendingRequests).isEmpty()) {
                Iterator<? extends PermissionsCallback.Request> it = pendingRequests.iterator();
                while (true) {
                    if (it.hasNext()) {
                        PermissionsCallback.Request pendingRequest = it.next();
                        // Matches on getPermissions alone, using Kotlin's null-safe equality;
                        // other request fields play no part.
                        if (Intrinsics.areEqual(oldRequest.getPermissions(), pendingRequest.getPermissions())) {
                            found = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            boolean noIntersect = !found;
            if (noIntersect) {
                mergedList.add(oldRequest);
            }
        }
        // Example: old [A, B] and new [B2, C], where B2 has B's permissions, give [A, B2, C];
        // duplicates inside newList are not removed.
        mergedList.addAll(newList);
        return mergedList;
    }
}
