package net.ixvevel;

/**
 * A packet that carries no data.
 */
public class EmptyMessage extends Packet
{
    /**
     * Type 11; the inherited encode writes nothing and the inherited decode throws, so this type
     * cannot be received.
     */
    public EmptyMessage()
    {
        this.type = 11;
    }
}
