package fenrorex

/** Told of a firmware (OTA) transfer; BleManager sends the frames itself. */
interface OtaHandle
