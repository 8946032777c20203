/*
 * Deprecated holder of a mutable default SdkProps, which starts as SdkProps().
 */
package fenrorex

@Deprecated(
    "This class is obsolete and no longer supported",
    ReplaceWith("AIModelNew"),
    DeprecationLevel.WARNING
)
object LegacyAiModel {
    var defaultConfig: SdkProps = SdkProps()
}
