package com.syvolio.live.base.abtest

/**
 * The experiments the server put the current user in (CommonService.getAbTests), by experiment
 * name. Kept for the running process; logout clears it.
 */
object AbTestManager {

    private val abTestMap = LinkedHashMap<String, AbTestModel>()

    /**
     * Replaces what was saved before. Entries without a name cannot be looked up and are dropped.
     */
    @Synchronized
    fun saveAbTestList(result: AbTestModelListResult?) {
        abTestMap.clear()
        result?.list?.forEach { model ->
            model.name?.let { abTestMap[it] = model }
        }
    }

    @Synchronized
    fun getAbTestMap(): Map<String, AbTestModel> = HashMap(abTestMap)

    /**
     * The trace ids reported with tracking events, one per experiment that has one.
     */
    @Synchronized
    fun getTraceIdList(): List<String> = abTestMap.values.mapNotNull { it.traceId }

    @Synchronized
    fun clear() {
        abTestMap.clear()
    }
}
