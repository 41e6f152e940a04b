package oracle.imt.imtclient.client.plugin;

/**
* IPacket is an interface to a packet
*/
public interface IPacket
{
    /**
    * Get the packet data as a byte array
    *
    * @return A byte array with the packet data
    */
    byte[] getPacketAsByteArray();

} //interface IPacket
