package net.ixvevel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import exceptions.DecodeException;
import app.route.GeoPoint;
import model.OrderStatus;
import model.TaxiInfoCallback;

/**
 * Inbound packet of type 45.
 */
public class ExtendedStatus extends Packet
{
    public ExtendedStatus()
    {
        this.type = 45;
    }

    public int status = 0;

    public OrderStatus orderStatus = new OrderStatus();

    public TaxiInfoCallback taxi = new TaxiInfoCallback();

    public double ratio = 0;

    public Date arrivalTime = new Date();

    public Date closedAt = new Date();

    public int flags = 0;

    public List<GeoPoint> points = new ArrayList<GeoPoint>();

    @Override
    public void decode(PacketBuffer pb)
            throws DecodeException
    {
        this.status = Packet.readShort(pb);
        this.orderStatus = Packet.readOrderStatus(pb);
        this.taxi = Packet.readTaxiInfo(pb);
        this.ratio = Packet.readDouble(pb);
        this.arrivalTime = Packet.readDate(pb);
        // Flags come before the point list, and closedAt is read last, after the points, so it is
        // not adjacent to arrivalTime on the wire.
        this.flags = Packet.readShort(pb);

        // Points is variable length, so loop
        int numPoints = Packet.readShort(pb);
        for (int i = 0; i < numPoints; i++)
        {
            // Java evaluates arguments left to right, so the first double read is the first
            // constructor argument.
            this.points.add(new GeoPoint(Packet.readDouble(pb), Packet.readDouble(pb)));
        }
        this.closedAt = Packet.readDate(pb);
    }

}
