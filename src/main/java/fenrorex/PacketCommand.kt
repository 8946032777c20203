package fenrorex

/** The packet commands of the AI audio channel (their ordinals are the packet types). */
enum class PacketCommand { AUDIO_CONFIG, AUDIO_STREAM }
