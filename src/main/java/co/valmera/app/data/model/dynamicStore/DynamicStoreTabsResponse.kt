package co.valmera.app.data.model.dynamicStore

/**
 * The answer of the store's tabs request: {"data": {"withAuth": {"tabs": [...]}}}.
 */
class DynamicStoreTabsResponse(var data: Data? = null) {

    /**
     * Each level is null when its key is missing, so the tabs need safe calls at every step.
     */
    class Data(var withAuth: WithAuth? = null)

    class WithAuth(var tabs: ArrayList<DynamicStoreTabsModel>? = null)
}
