package command;

import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSByteStream;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSParam;

/**
 * A command for the cane, sent as a param packet (id 0xE0): module id, param id and a 32-bit
 * value, little-endian like the other param values.
 */
public class ServiceCommand extends GSParam {

    public ServiceCommand(int moduleId, int paramId, int value) {
        // Only the value is serialized here; both ids pass to GSParam unchanged.
        super(moduleId, paramId, GSByteStream.serializeIntAsUint32(value));
    }
}
