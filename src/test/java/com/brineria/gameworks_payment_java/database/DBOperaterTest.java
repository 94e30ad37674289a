/*
 * Runs DBOperater against the started game's database and checks the PurchaseState rules. A
 * request stores 0 and a matching purchase sets 1 with its transaction. Cancel, error and unknown
 * never touch a purchased order, though the missing-order calls may. Raw records are replaced per
 * order, and a closed operater does nothing.
 */
package com.brineria.gameworks_payment_java.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.shesaid.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The local order records and the rules of their states. */
@RunWith(RobolectricTestRunner.class)
public class DBOperaterTest {
    private DBOperater db;

    @Before
    public void open() throws Exception {
        // Each test opens a fresh operater on a newly started game; the permission check must pass
        // before any write.
        db = new DBOperater(TestSupport.startGame().get());
        assertTrue(db.checkHasPermission());
    }

    private DBOrderDetailInfo order(String cpOrder) {
        return db.findOrderDetailInfoByCpOrder(cpOrder);
    }

    @Test
    public void orderIsStoredRequestedThenPurchasedForItsOwnProductOnly() {
        db.doOrderRequest("gems", "Gems", "6.00", "cp1", "2026-01-01");
        DBOrderDetailInfo stored = order("cp1");
        assertEquals("Gems", stored.ProductName);
        assertEquals("6.00", stored.OrderPrice);
        assertEquals("2026-01-01", stored.OrderDateTime);
        assertEquals(0, stored.PurchaseState);

        // A purchase for another product on the same order number is ignored.
        db.notifyOrderPurchased("coins", "cp1", "t0");
        assertEquals(0, order("cp1").PurchaseState);
        db.notifyOrderPurchased("gems", "cp1", "t1");
        assertEquals(1, order("cp1").PurchaseState);
        assertEquals("t1", order("cp1").ChannelTransNo);
    }

    @Test
    public void cancelErrorAndUnknownSetTheirStateButNeverOnAPurchasedOrder() {
        db.doOrderRequest("gems", "Gems", "6.00", "cp1", "d");
        // While the order is unpurchased, cancel, error and unknown overwrite each other: 401,
        // then 400, then 402.
        db.notifyOrderCancel("gems", "cp1");
        assertEquals(401, order("cp1").PurchaseState);
        db.notifyOrderError("gems", "cp1");
        assertEquals(400, order("cp1").PurchaseState);
        db.notifyOrderUnknown("gems", "cp1");
        assertEquals(402, order("cp1").PurchaseState);

        // Once the order is 1, none of the three notices changes its state or its transaction.
        db.notifyOrderPurchased("gems", "cp1", "t1");
        db.notifyOrderCancel("gems", "cp1");
        db.notifyOrderError("gems", "cp1");
        db.notifyOrderUnknown("gems", "cp1");
        assertEquals(1, order("cp1").PurchaseState);
        assertEquals("t1", order("cp1").ChannelTransNo);
    }

    @Test
    public void missingOrdersAreMarkedAndCompleted() {
        db.doOrderRequest("gems", "Gems", "6.00", "cp1", "d");
        db.notifyOrderPurchased("gems", "cp1", "t1");
        // Unlike the other notices, a missing-order issue turns a purchased order back to 400 and
        // replaces its transaction.
        db.notifyMissingOrderIssue("cp1", "t2");
        assertEquals(400, order("cp1").PurchaseState);
        assertEquals("t2", order("cp1").ChannelTransNo);
        // Completion sets 1 again and keeps the transaction that the issue gave.
        db.notifyMissingOrderComplete("cp1");
        assertEquals(1, order("cp1").PurchaseState);
        assertEquals("t2", order("cp1").ChannelTransNo);

        // Forcing a missing order overwrites the existing cp1 row and creates cp2, which had no
        // row, both at 400.
        db.doForceOrderMissing("gems", "Gems", "6.00", "cp1", "t3", "d");
        db.doForceOrderMissing("coins", "Coins", "1.00", "cp2", "t4", "d");
        assertEquals(400, order("cp1").PurchaseState);
        assertEquals("t3", order("cp1").ChannelTransNo);
        assertEquals("Coins", order("cp2").ProductName);
        assertEquals(400, order("cp2").PurchaseState);
    }

    @Test
    public void rawOrderKeepsOneRecordPerCpOrder() {
        db.notifyRawOrder("3839", "gems", "cp1", "6", "CNY", "tx1", "sku", "data1", "sig1");
        // The second raw record for cp1 replaces the first; an order with no raw record gives
        // null.
        db.notifyRawOrder("3839", "gems", "cp1", "6", "CNY", "tx2", "sku", "data2", "sig2");
        DBRawPurchaseDetailInfo raw = db.findRawPurchaseDetailInfoByCpOrder("cp1");
        assertEquals("tx2", raw.ChannelRawTransaction);
        assertEquals("data2", raw.ChannelRawPurchaseData);
        assertEquals("sig2", raw.ChannelRawSignature);
        assertEquals("CNY", raw.ChannelRawCurrency);
        assertNull(db.findRawPurchaseDetailInfoByCpOrder("cp2"));
    }

    @Test
    public void ordersAreFoundByProductAndNothingAfterClose() throws Exception {
        db.doOrderRequest("gems", "Gems", "6.00", "cp1", "d");
        db.doOrderRequest("gems", "Gems", "6.00", "cp2", "d");
        db.doOrderRequest("coins", "Coins", "1.00", "cp3", "d");
        assertEquals(2, db.findOrderDetailInfoByProduct("gems").size());

        // After close, writes are dropped and lookups give empty or null; a new operater still
        // sees only the two earlier gems rows, so cp4 was never stored.
        db.close();
        db.doOrderRequest("gems", "Gems", "6.00", "cp4", "d");
        assertTrue(db.findOrderDetailInfoByProduct("gems").isEmpty());
        assertNull(order("cp1"));
        assertEquals(2, new DBOperater(TestSupport.startGame().get()).findOrderDetailInfoByProduct("gems").size());
    }

    @Test
    public void everyLookupClosesItsCursor() {
        List<Cursor> cursors = new ArrayList<>();
        // Through reflection the database's private cursor factory is swapped, so queries that
        // pass no factory of their own record every cursor they build.
        SQLiteDatabase sql = ReflectionHelpers.getField(db, "mDB");
        ReflectionHelpers.setField(sql, "mCursorFactory", (SQLiteDatabase.CursorFactory) (d, driver, table, query) -> {
            Cursor c = new SQLiteCursor(driver, table, query);
            cursors.add(c);
            return c;
        });
        db.doOrderRequest("gems", "Gems", "6.00", "cp1", "d");
        db.notifyOrderPurchased("gems", "cp1", "t1");
        db.notifyRawOrder("3839", "gems", "cp1", "6", "CNY", "tx1", "sku", "data1", "sig1");
        db.findRawPurchaseDetailInfoByCpOrder("cp1");
        db.findOrderDetailInfoByProduct("gems");
        // A lower bound, so the test does not depend on exactly how many queries each call makes.
        assertTrue(cursors.size() >= 5);
        // Every recorded cursor must be closed once the calls return.
        for (Cursor c : cursors)
            assertTrue(c.isClosed());
    }
}
