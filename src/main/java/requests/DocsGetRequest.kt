package requests

import com.vk.dto.common.id.UserId

/** A page of an owner's documents of one type ("docs.get"), as DocumentsPageRequest sends it. */
class DocsGetRequest(ownerId: UserId, offset: Int, count: Int, type: Int) :
    DocumentsPageRequest(ownerId, offset, count, type)
