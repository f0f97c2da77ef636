package melnevex.lib.ookbeeme.service.libraryapi.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the first library sync: the items removed on this device.
 */
class InitSycLibraryBody {
    @SerializedName("removedItems")
    var removedItems: List<RemovedItemInfo>? = null
}
