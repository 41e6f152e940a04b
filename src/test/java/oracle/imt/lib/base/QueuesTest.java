/*
 * Exercises the base containers. Queue is tested with blocking removal and close; ObjectQueue at
 * both ends; QueueWaitable with a timed wait and a close cause; and LongQueue as a bounded
 * history. DynamicArray and DynamicIntArray are tested for growth, insert and delete.
 * OrderedHashtable is tested for key order, and SingletonDict for its one entry.
 */
package oracle.imt.lib.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Enumeration;

import org.junit.Test;

public class QueuesTest
{
	private static QueueItem item(Object o)
	{
		QueueItem item = new QueueItem();
		item.setObject(o);
		return item;
	}

	@Test(timeout = 10000)
	public void queues() throws Exception
	{
		final Queue events = new Queue();
		// The producer thread adds its item while the main thread waits below; the test's timeout
		// fails it if the notify never wakes the wait.
		new Thread() {
			public void run()
			{
				events.addLastNotify(item("start"));
			}
		}.start();
		assertEquals("start", events.removeFirstWait().getObject());
		events.addLast(item("a"));
		events.addLast(item("b"));
		assertEquals("b", events.removeByObject("b").getObject());
		// After close, items already queued still come out; only removal from an empty closed
		// queue throws.
		events.close();
		assertEquals("a", events.removeFirstWait().getObject());
		try
		{
			events.removeFirstWait();
			fail();
		}
		catch (QueueClosedException expected)
		{
		}

		ObjectQueue one = new ObjectQueue(1);
		one.addFirst("x");
		one.addLast("y");
		one.addFirst("w");
		// Though created with 1, the queue grows to hold three items, in the order w, x, y.
		assertEquals(3, one.size());
		assertEquals("y", one.removeLast());
		assertEquals("w", one.removeFirst());
		assertEquals("x", one.removeFirst());
		assertTrue(one.isEmpty());

		QueueWaitable waitable = new QueueWaitable(2);
		// The timed wait on an empty queue returns null.
		assertNull(waitable.removeFirstWaitCheck(10));
		waitable.addLastNotify("p");
		Exception cause = new Exception("reader gone");
		// Closing with a cause still lets "p" be removed; the add afterwards must throw with that
		// same cause.
		waitable.close(cause);
		assertEquals("p", waitable.removeFirstWaitCheck(10));
		try
		{
			waitable.addLastNotifyCheck("q");
			fail();
		}
		catch (QueueClosedException expected)
		{
			assertSame(cause, expected.getCause());
		}

		LongQueue times = new LongQueue(2);
		assertEquals(0, times.push(10));
		assertEquals(0, times.push(20));
		// push returns 0 until the queue holds 2 values; after that it drops and returns the
		// oldest, so pushing 30 returns 10.
		assertEquals(10, times.push(30));
		assertEquals(2, times.size());
	}

	@Test
	public void collections()
	{
		DynamicArray objects = new DynamicArray();
		for (int i = 0; i < 12; i++)
			objects.add(new Integer(i));
		assertEquals(12, objects.size());
		assertEquals(new Integer(11), objects.get(11));

		DynamicIntArray ints = new DynamicIntArray();
		for (int i = 0; i < 10; i++)
			ints.add(i);
		// After insert the array has 12 entries: 0, 1, two new slots at indexes 2 and 3, then 2 to
		// 9.
		ints.insert(2, 2);
		ints.set(2, 40);
		ints.set(3, 50);
		// Only indexes 10 and 11 remain from index 10, so delete removes 2 of the 5 asked for,
		// leaving 7 at index 9.
		assertEquals(2, ints.delete(10, 5));
		assertEquals(10, ints.size());
		assertEquals(40, ints.get(2));
		assertEquals(7, ints.get(9));
		assertTrue(ints.equals(new DynamicIntArray(ints)));

		OrderedHashtable table = new OrderedHashtable();
		table.put("c", "3");
		table.put("a", "1");
		table.put("b", "2");
		// Putting "c" again moves it behind "a" and "b", so once "a" is removed the keys are b, c.
		table.put("c", "4");
		assertEquals("1", table.remove("a"));
		assertArrayEquals(new Object[] {"b", "c"}, Collections.list(table.keys()).toArray());
		assertArrayEquals(new Object[] {"2", "4"}, Collections.list(((OrderedHashtable) table.clone()).elements()).toArray());
		OrderedHashtable copy = new OrderedHashtable();
		copy.put("z", "0");
		// putAll appends table's keys after "z" in table's order; removing "c" from the copy
		// leaves table unchanged.
		copy.putAll(table);
		assertEquals("4", copy.remove("c"));
		assertArrayEquals(new Object[] {"z", "b"}, Collections.list(copy.keys()).toArray());
		assertArrayEquals(new Object[] {"b", "c"}, Collections.list(table.keys()).toArray());

		SingletonDict dict = new SingletonDict("k", "v");
		assertEquals("v", dict.get("k"));
		assertNull(dict.get("z"));
		Enumeration keys = dict.keys();
		assertEquals("k", keys.nextElement());
		assertTrue(!keys.hasMoreElements());
	}
}
