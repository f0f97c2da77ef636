/*
 * Keeps one shared set of API clients, all built from the same Context when initial() runs, so
 * callers reach every service through one object.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context

class NewObService {

    /**
     * Each property stays unset until initial() runs, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var obAudioAPI: ObAudioAPI
        private set
    lateinit var obBookAPI: ObBookAPI
        private set
    lateinit var obShopAPI: ObShopAPI
        private set
    lateinit var obUserLibraryAPI: ObUserLibraryAPI
        private set
    lateinit var obCatalogAPI: ObCatalogAPI
        private set
    lateinit var obSkillLaneAPI: ObSkillLaneAPI
        private set
    lateinit var obArticleAPI: ObArticleAPI
        private set
    lateinit var obServicePaymentAPI: ObServicePaymentAPI
        private set
    lateinit var helpShiftAPI: HelpShiftAPI
        private set

    companion object {
        /**
         * This single instance is created eagerly, but construction sets no client, so initial()
         * must run first.
         */
        val instance: NewObService = NewObService()
    }

    /**
     * Calling this again replaces every client with new ones built from the given context.
     */
    fun initial(context: Context) {
        this.obAudioAPI = ObAudioAPI(context)
        this.obShopAPI = ObShopAPI(context)
        this.obUserLibraryAPI = ObUserLibraryAPI(context)
        this.obCatalogAPI = ObCatalogAPI(context)
        this.obSkillLaneAPI = ObSkillLaneAPI(context)
        this.obBookAPI = ObBookAPI(context)
        this.obArticleAPI = ObArticleAPI(context)
        this.obServicePaymentAPI = ObServicePaymentAPI(context)
        this.helpShiftAPI = HelpShiftAPI(context)
    }
}
