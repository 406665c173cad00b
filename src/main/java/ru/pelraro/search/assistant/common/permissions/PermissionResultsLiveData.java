/*
 * Merge rule for pending permission results. An older result survives only when no newer result
 * reports an equal permission, and the whole new list follows the survivors, so a fresh result
 * replaces the stale one.
 */
package ru.pelraro.search.assistant.common.permissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultsLiveData extends MergingSingleLiveDataEvent<PermissionsCallback.Result> {
    @Override
    public List<PermissionsCallback.Result> mergeResults(List<? extends PermissionsCallback.Result> oldList, List<? extends PermissionsCallback.Result> newList) {
        ArrayList mergedList = new ArrayList();
        for (PermissionsCallback.Result oldResult : oldList) {
            Iterable<? extends PermissionsCallback.Result> pendingResults = newList;
            boolean found = false;
            // With an empty new list the scan is skipped and each old result is carried over.
            if (!(pendingResults instanceof Collection) || !((Collection) pendingResults).isEmpty()) {
                Iterator<? extends PermissionsCallback.Result> it = pendingResults.iterator();
                while (true) {
                    if (it.hasNext()) {
                        PermissionsCallback.Result pendingResult = it.next();
                        // Compares only getPermission, with null-safe equality, so a null
                        // permission matches another null.
                        if (Intrinsics.areEqual(oldResult.getPermission(), pendingResult.getPermission())) {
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
                mergedList.add(oldResult);
            }
        }
        // Example: old [camera, mic] and new [mic2, storage] give [camera, mic2, storage].
        mergedList.addAll(newList);
        return mergedList;
    }
}
