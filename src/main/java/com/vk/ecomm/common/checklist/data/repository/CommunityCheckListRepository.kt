/*
 * Hands the check list request to the API client and returns its answer as an Observable; the
 * mapper goes with the request, which uses it to build the domain model.
 */
package com.vk.ecomm.common.checklist.data.repository

import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.checklist.domain.model.CommunityCheckList
import io.reactivex.Observable
import xsna.ApiClient
import xsna.CommunityCheckListMapper
import xsna.GetCheckList

/** Loads a community's check list from the API. */
class CommunityCheckListRepository(private val client: ApiClient, private val mapper: CommunityCheckListMapper) {
    fun getCheckList(ownerId: UserId): Observable<CommunityCheckList> = client.execute(GetCheckList(ownerId, mapper))
}
