package net.ixvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

import com.quanenor.tma.model.BillInfo;

import exceptions.DecodeException;
import exceptions.UnknownPacketException;
import model.ItemRef;
import model.OrderStatus;
import model.PlayerData;
import model.TaxiInfoCallback;

public class PacketFactoryTest {

    private static PacketBuffer wire(PacketBuffer... parts) {
        PacketBuffer pb = new PacketBuffer();
        for (PacketBuffer part : parts) {
            pb.appendAll(part);
        }
        return pb;
    }

    private static Packet create(int type, PacketBuffer pb) throws Exception {
        Packet p = PacketFactory.getInstance().create(type, pb);
        assertEquals(type, p.getType());
        assertEquals(0, pb.size());
        return p;
    }

    private static TaxiInfoCallback taxi() {
        TaxiInfoCallback t = new TaxiInfoCallback();
        t.id = 7;
        t.driverName = "Jan";
        t.carName = "Skoda";
        t.phoneNumber = "600100200";
        t.latitude = 50.264892;
        t.longitude = 19.023782;
        t.kind = 2;
        t.note = "white";
        return t;
    }

    private static PlayerData order(long id, String address) {
        PlayerData d = new PlayerData();
        d.id = id;
        d.status = new OrderStatus(3);
        d.address = address;
        d.latitude = 50.1;
        d.longitude = 19.2;
        d.targetLatitude = 50.3;
        d.targetLongitude = 19.4;
        d.createdAt = new Date(1700000000123L);
        d.amount = 4200;
        d.note = "ring";
        return d;
    }

    private static void assertOrder(PlayerData expected, PlayerData actual) {
        assertEquals(expected.id, actual.id);
        assertEquals(expected.status.code, actual.status.code);
        assertEquals(expected.address, actual.address);
        assertEquals(expected.targetLongitude, actual.targetLongitude, 1e-6);
        assertEquals(expected.createdAt, actual.createdAt);
        assertEquals(expected.amount, actual.amount);
        assertEquals(expected.note, actual.note);
    }

    @Test
    public void extendedStatusReadsPointsThenClosedAtLast() throws Exception {
        Date opened = new Date(1700000000000L);
        Date closed = new Date(1700000600000L);
        ExtendedStatus p = (ExtendedStatus) create(45, wire(Packet.writeShort(1),
                Packet.writeOrderStatus(new OrderStatus(5)), Packet.writeTaxiInfo(taxi()),
                Packet.writeDouble(1.5), Packet.writeDate(opened), Packet.writeShort(9),
                Packet.writeShort(2), Packet.writeDouble(50.1), Packet.writeDouble(19.1),
                Packet.writeDouble(50.2), Packet.writeDouble(-19.2), Packet.writeDate(closed)));
        assertEquals(1, p.status);
        assertEquals(5, p.orderStatus.code);
        assertEquals("Jan", p.taxi.driverName);
        assertEquals("Skoda", p.taxi.carName);
        assertEquals("600100200", p.taxi.phoneNumber);
        assertEquals(19.023782, p.taxi.longitude, 1e-6);
        assertEquals("white", p.taxi.note);
        assertEquals(1.5, p.ratio, 1e-6);
        assertEquals(opened, p.arrivalTime);
        assertEquals(9, p.flags);
        assertEquals(2, p.points.size());
        assertEquals(50.2, p.points.get(1).latitude, 1e-6);
        assertEquals(-19.2, p.points.get(1).longitude, 1e-6);
        assertEquals(closed, p.closedAt);
    }

    @Test
    public void documentedWireOrders() throws Exception {
        // AuthResult: code, expiry, then token.
        AuthResult auth = (AuthResult) create(2, wire(Packet.writeShort(200),
                Packet.writeLong(1893456000000L), Packet.writeString("tok")));
        assertEquals(200, auth.code);
        assertEquals(1893456000000L, auth.expiry);
        assertEquals("tok", auth.token);
        // Strings read back as writeUTF wrote them, NUL and characters past the basic plane too.
        assertEquals("a\u0000\uD83D\uDE95", ((AuthResult) create(2, wire(Packet.writeShort(200),
                Packet.writeLong(0), Packet.writeString("a\u0000\uD83D\uDE95")))).token);

        // SyncSnapshot reads what TimedSummary writes.
        TimedSummary summary = new TimedSummary();
        summary.updatedAt = new Date(1700000000999L);
        summary.revision = -2;
        summary.orderStatus = new OrderStatus(4);
        summary.profile = order(1234567890123L, "Rynek 1");
        summary.taxi = taxi();
        SyncSnapshot sync = (SyncSnapshot) create(255, summary.encode());
        assertEquals(summary.updatedAt, sync.timestamp);
        assertEquals(-2, sync.version);
        assertEquals(4, sync.orderStatus.code);
        assertOrder(summary.profile, sync.profile);
        assertEquals("white", sync.taxi.note);

        // ListResponse: every entry carries the host.
        ListResponse list = (ListResponse) create(23, wire(Packet.writeString("host-a"),
                Packet.writeShort(2), Packet.writeString("F/1"), Packet.writeString("F/2")));
        assertEquals("host-a", list.host);
        assertEquals(2, list.entries.size());
        BillInfo second = list.entries.get(1);
        assertEquals("F/2", second.number);
        assertEquals("host-a", second.host);

        // MultiRecord: the total is apart from the count that drives the list.
        MultiRecord multi = (MultiRecord) create(21, wire(Packet.writeShort(10),
                Packet.writeShort(1), Packet.writePlayerData(order(5, "Dworcowa 2"))));
        assertEquals(10, multi.total);
        assertEquals(1, multi.profiles.size());
        assertOrder(order(5, "Dworcowa 2"), multi.profiles.get(0));
    }

    @Test
    public void otherInboundTypesDecode() throws Exception {
        assertEquals(513, ((Acknowledgement) create(4, Packet.writeShort(513))).ackSequence);

        ErrorReport error = (ErrorReport) create(6, wire(Packet.writeShort(3),
                Packet.writePlayerData(order(9, "A"))));
        assertEquals(3, error.errorCode);
        assertOrder(order(9, "A"), error.details);

        RecordList records = (RecordList) create(12, wire(Packet.writeShort(1), Packet.writeShort(4),
                Packet.writeDouble(10.5), Packet.writeDouble(20.25), Packet.encodeByte(200)));
        assertEquals(4, records.records.get(0).id);
        assertEquals(20.25, records.records.get(0).high, 1e-6);
        assertEquals(200, records.records.get(0).flag);

        Heartbeat beat = (Heartbeat) create(15, wire(Packet.writeShort(8), Packet.writeLong(123456789012L)));
        assertEquals(8, beat.sequence);
        assertEquals(123456789012L, beat.sentAt);

        BatchResult batch = (BatchResult) create(26, wire(Packet.writeShort(2),
                Packet.writePlayerData(order(1, "B")), Packet.writePlayerData(order(2, "C"))));
        assertOrder(order(2, "C"), batch.profiles.get(1));

        PriceQuote quote = (PriceQuote) create(28, wire(Packet.writeShort(3), Packet.writeTaxiInfo(taxi()),
                Packet.writeDouble(12.5)));
        assertEquals(3, quote.quantity);
        assertEquals("Skoda", quote.taxi.carName);
        assertEquals(12.5, quote.bounds.value, 1e-6);

        ItemRef owner = new ItemRef();
        owner.name = "owner";
        owner.count = 2;
        owner.value = 3.25;
        RoomEntry room = (RoomEntry) create(36, wire(Packet.writeShort(77), Packet.writeItemRef(owner),
                Packet.writeString("room")));
        assertEquals(77, room.roomId);
        assertEquals("owner", room.owner.name);
        assertEquals(3.25, room.owner.value, 1e-6);
        assertEquals("room", room.roomName);

        create(49, new PacketBuffer());
    }

    @Test
    public void rejectsUnknownTruncatedAndEncodeOnly() throws Exception {
        try {
            PacketFactory.getInstance().create(99, Packet.writeShort(1));
            fail();
        } catch (UnknownPacketException expected) {
        }
        PacketBuffer truncated = wire(Packet.writeShort(200), Packet.writeLong(5), Packet.writeShort(10),
                Packet.writeString("ab"));
        truncated = new PacketBuffer(java.util.Arrays.copyOf(truncated.toByteArray(), truncated.size() - 3));
        try {
            PacketFactory.getInstance().create(2, truncated);
            fail();
        } catch (DecodeException expected) {
        }
        Ping ping = new Ping();
        ping.pingTime = 42;
        PacketBuffer encoded = ping.encode();
        assertEquals(8, encoded.size());
        try {
            PacketFactory.getInstance().create(44, encoded);
            fail();
        } catch (DecodeException expected) {
            assertTrue(encoded.size() > 0);
        }
    }
}
