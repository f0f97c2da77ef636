package melnevex.lib.ookbeeme.service.libraryapi.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a library sync: the items added or removed since the last sync.
 */
class SyncLibraryRequestBody {
    @SerializedName("items")
    var items: List<SyncLibraryRequestIncludeAudioInfo>? = null
}
