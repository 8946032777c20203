/*
 * Stand-in launcher (not part of the product): starts every local replacement server of this
 * package on 127.0.0.1 (free ports unless given) and prints their addresses. Used by the start
 * command and by tests.
 */
package localserver;

public final class LocalServers {
    public final OssStorage storage;
    public final PluginBackend backend;
    public final VrBackend vr;

    private LocalServers(int base) throws Exception {
        storage = new OssStorage(base == 0 ? 0 : base + 2).start();
        backend = new PluginBackend(base, storage).start();
        vr = new VrBackend(base == 0 ? 0 : base + 1, base == 0 ? 0 : base + 3).start();
    }

    /** Starts all servers; base 0 picks free ports, else base, base+1, base+2, base+3. */
    public static LocalServers start(int base) throws Exception {
        return new LocalServers(base);
    }

    public void stop() throws InterruptedException {
        backend.stop();
        storage.stop();
        vr.stop();
    }

    public static void main(String[] args) throws Exception {
        LocalServers s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("plug-in backend (gateway): " + s.backend.url());
        System.out.println("OSS storage endpoint:      " + s.storage.endpoint());
        System.out.println("VR backend:                " + s.vr.url());
        System.out.println("VR keep-alive websocket:   " + s.vr.websocketUrl());
    }
}
