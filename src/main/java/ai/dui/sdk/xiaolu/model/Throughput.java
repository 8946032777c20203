package ai.dui.sdk.xiaolu.model;

/**
 * One package received during a throughput test.
 */
public class Throughput {
    private final int index;
    private final int size;

    public Throughput(int index, int size) {
        this.index = index;
        this.size = size;
    }

    @Override
    public String toString() {
        return "Throughput{index=" + index + ", size=" + size + '}';
    }
}
