/*
 * Runs BleManager.decodeFile with its stored names on whichever thread executes it.
 */
package fenrorex

class EncodeRunnable(
    val FlipManager: BleManager,
    val fileName: String,
    private val inputFile: String,
    private val outputFile: String
) : Runnable {
    override fun run() = FlipManager.decodeFile(fileName, inputFile, outputFile)

}
