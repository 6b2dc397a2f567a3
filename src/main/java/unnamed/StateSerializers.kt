/*
 * Builds save/restore pairs for option codes, style codes, kinds and two flagged wrappers, each
 * made by ValueSavers.create from a private writer and reader. Plain codes are stored as their Int
 * value. A flagged wrapper is stored as a two-element list holding a Boolean flag and the nested
 * code saved through its own adapter, so each reader must index the list exactly as its writer
 * built it. The companion-taking getters return the shared adapter whatever companion is passed,
 * which lets nested writes and reads pick the matching adapter by type.
 */
package unnamed

object StateSerializers {
    val flaggedOptionAdapter =
        ValueSavers.create(
            StateSerializers::writeFlaggedOption,
            StateSerializers::readFlaggedOption,
        )

    val optionCodeAdapter =
        ValueSavers.create(
            StateSerializers::writeOptionCode,
            StateSerializers::readOptionCode,
        )

    val styleCodeAdapter =
        ValueSavers.create(
            StateSerializers::writeStyleCode,
            StateSerializers::readStyleCode,
        )

    val flaggedKindAdapter =
        ValueSavers.create(
            StateSerializers::writeFlaggedKind,
            StateSerializers::readFlaggedKind,
        )

    val kindAdapter =
        ValueSavers.create(
            StateSerializers::writeKind,
            StateSerializers::readKind,
        )

    fun getOptionCodeAdapter(companion: OptionCode.Companion) = optionCodeAdapter

    fun getStyleCodeAdapter(companion: StyleCode.Companion) = styleCodeAdapter

    fun getFlaggedOptionAdapter(companion: FlaggedOption.Companion) = flaggedOptionAdapter

    fun getFlaggedKindAdapter(companion: FlaggedKind.Companion) = flaggedKindAdapter

    fun getKindAdapter(companion: FlaggedKind.Kind.Companion) = kindAdapter

    // writers and readers

    private fun writeOptionCode(
        lifecycle: LifecycleAware,
        code: OptionCode,
    ) = code.value

    /**
     * The cast is unchecked beyond Int, so a stored value of any other type throws
     * ClassCastException instead of producing a code.
     */
    private fun readOptionCode(serialized: Any) = OptionCode(serialized as Int)

    private fun writeStyleCode(
        lifecycle: LifecycleAware,
        code: StyleCode,
    ) = code.value

    private fun readStyleCode(serialized: Any) = StyleCode(serialized as Int)

    /**
     * Element 0 is the flag and element 1 is the option saved through the option-code adapter with
     * the same lifecycle, so readFlaggedOption restores element 1 with that same adapter.
     */
    private fun writeFlaggedOption(
        lifecycle: LifecycleAware,
        option: FlaggedOption,
    ): Any =
        arrayListOf(
            SaveHelpers.saveValue(option.flag),
            SaveHelpers.saveWith(
                option.option,
                getOptionCodeAdapter(OptionCode),
                lifecycle,
            ),
        )

    private fun readFlaggedOption(serialized: Any): FlaggedOption {
        val l = serialized as List<*>
        // A null flag throws NullPointerException through !!, and a non-Boolean throws
        // ClassCastException; a list shorter than two elements fails on indexing.
        val flag = (l[0] as Boolean?)!!
        val saved = l[1]
        val adapter = getOptionCodeAdapter(OptionCode)
        // A stored false means no value unless the saver restores false itself
        val option =
            if ((saved == false && adapter !is NonNullSaver) || saved == null) {
                null
            } else {
                adapter.restore(saved) as OptionCode?
            }
        // Because of option!!, a stored null, or a stored false under a saver that is not
        // NonNullSaver, throws NullPointerException here instead of yielding a FlaggedOption.
        return FlaggedOption(option!!, flag)
    }

    private fun writeKind(
        lifecycle: LifecycleAware,
        kind: FlaggedKind.Kind,
    ) = kind.value

    private fun readKind(serialized: Any) = FlaggedKind.Kind(serialized as Int)

    /**
     * The order is the reverse of FlaggedOption: element 0 is the saved kind and element 1 the
     * flag, which readFlaggedKind relies on.
     */
    private fun writeFlaggedKind(
        lifecycle: LifecycleAware,
        flaggedKind: FlaggedKind,
    ): Any =
        arrayListOf(
            SaveHelpers.saveWith(
                flaggedKind.kind,
                getKindAdapter(FlaggedKind.Kind),
                lifecycle,
            ),
            SaveHelpers.saveValue(flaggedKind.flag),
        )

    private fun readFlaggedKind(serialized: Any): FlaggedKind {
        val l = serialized as List<*>
        val saved = l[0]
        val adapter = getKindAdapter(FlaggedKind.Kind)
        // A stored false means no value unless the saver restores false itself
        val kind =
            (
                if ((saved == false && adapter !is NonNullSaver) || saved == null) {
                    null
                } else {
                    // The !! below means a null or a stored false under a saver that is not
                    // NonNullSaver throws NullPointerException rather than giving a kind.
                    adapter.restore(saved) as FlaggedKind.Kind?
                }
            )!!
        // The flag is read only after the kind, so a bad kind fails first even when the flag is
        // also bad.
        val flag = (l[1] as Boolean?)!!
        return FlaggedKind(kind, flag)
    }
}
