package io.magic.common.util

object NoOpHolder {
    /** A two-argument block that does nothing, the default of optional bind blocks. */
    @JvmStatic
    val noOpBiFunction: (Any?, Any?) -> Unit = { _, _ -> }
}
