/*
 * Builds a tab-separated text table of work records: a header line, then one row per record. Each
 * row's unique names and tags are looked up by id and comma-joined, and its job id comes from the
 * system id store; dumpWorkers only forwards to buildDumpText.
 */
package unnamed

object DiagnosticsFormatter {
    val TAG: String = LogTags.of("DiagnosticsWrkr")

    fun dumpWorkers(
        workNameDao: WorkNameStore,
        workTagDao: WorkTagStore,
        systemIdInfoDao: SystemIdStore,
        workSpec: List<WorkRecord>
    ) = buildDumpText(workNameDao, workTagDao, systemIdInfoDao, workSpec)

    /**
     * Argument order matches the header: idor fills the Unique Name column, joinToString the Tags
     * column and generation the Job Id column; each row starts with a newline and ends with a tab.
     */
    fun formatRow(
        workSpec: WorkRecord,
        idor: String,
        generation: Int?,
        joinToString: String
    ) = "\n${workSpec.id}\t ${workSpec.className}\t $generation\t ${workSpec.state.name}\t $idor\t $joinToString\t"

    fun buildDumpText(
        workNameDao: WorkNameStore,
        workTagDao: WorkTagStore,
        systemIdInfoDao: SystemIdStore,
        workSpec: List<WorkRecord>
    ): String {
        val dump = StringBuilder("\n Id \t Class Name\t Job Id\t State\t Unique Name\t Tags\t")
        for (workSpecWrapper in workSpec) {
            // A record with no system id info prints "null" in the Job Id column, since a null Int
            // in a string template renders that way.
            val info = systemIdInfoDao.getSystemIdInfo(workIdOf(workSpecWrapper))
            dump.append(
                formatRow(
                    workSpecWrapper,
                    workNameDao.namesForWork(workSpecWrapper.id).joinToString(","),
                    info?.systemId,
                    workTagDao.tagsForWork(workSpecWrapper.id).joinToString(",")
                )
            )
        }
        return dump.toString()
    }
}
