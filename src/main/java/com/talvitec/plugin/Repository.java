package com.talvitec.plugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A repository is a place to get and put an object. Consumers of the object can
 * register with the repository to get notified when an object is placed in the
 * Repository.
 * 
 */
public class Repository {
	
	/**
	 * Null is a valid state; consumers are notified with null when the item is cleared.
	 */
	private Object item = null; // an object or null
	private String name; // a unique name of the repository
	/**
	 * Consumers are kept in registration order and notified in that order; duplicates are excluded
	 * by addConsumer.
	 */
	private ArrayList consumers = new ArrayList();
	private ArrayList producers = new ArrayList();

	/**
	 * Create a new Repository.
	 * @param name the name of the repository
	 */
	public Repository(String name) {
		this.name = name;
	}

	/**
	 * Get the name of this repository
	 * @return A unique name to identify the repository
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return The object contained in this repository.
	 * @see #putItem(Object)
	 */
	public Object getItem() {
		return item;
	}

	/**
	 * Place a new object in the repository, old object will be discarded.
	 * The <code>replaced()</code> method of all registered consumers is invoked
	 * with the new object as argument, however the object is not made visible
	 * via registered producers and producers will not be notified.
	 * @param newItem the new object or null
	 * @see com.talvitec.plugin.Consumer#replaced(Repository,Object)
	 */
	public void putItem(Object newItem) {
		// Identity comparison, so putting the same object again sends no REPLACED notice, even if
		// its contents changed.
		if (item!=newItem) {
			item = newItem;
			notifyConsumers(ChangeType.REPLACED);
		}
	}

	/**
	 * Notify registered consumers that the object in this repository has 
	 * changed.
	 */
	public void notifyConsumers(ChangeType changeType) {
		// Consumers are iterated live; a consumer that adds or removes consumers during
		// notification makes the iterator throw ConcurrentModificationException.
		Iterator i;
		switch (changeType) {
		case PROPAGATE:
			for(i = consumers.iterator(); i.hasNext();)
				((Consumer)i.next()).consume(this,item);
			break;
		case REPLACED:
			for(i = consumers.iterator(); i.hasNext();)
				((Consumer)i.next()).replaced(this,item);
			break;
		case UPDATED:
			for(i = consumers.iterator(); i.hasNext();)
				((Consumer)i.next()).updated(this,item);
			break;
		case RESTRUCTURED:
			for(i = consumers.iterator(); i.hasNext();)
				((Consumer)i.next()).restructured(this,item);
			break;
		}
	}

	/**
	 * Add a consumer of this repository. If the same consumer (equality test
	 * using {@link Object#equals(Object)}) was already registered, the call 
	 * will have no effect. 
	 * Note: This method does not associate itself with the consumer by setting
	 * the source of the consumer.
	 * @param consumer the consumer to register
	 */
	public void addConsumer(Consumer consumer) {
		// Duplicates are judged with equals, so two equal consumers count as one registration.
		if (consumers.contains(consumer)) return;
		consumers.add(consumer);		
	}
	
	/**
	 * On removal the consumer's source under this repository name is cleared to null; nothing
	 * happens if it was not registered.
	 */
	public boolean removeConsumer(Consumer consumer) {
		if (consumers.remove(consumer)) {
			consumer.setSource(name,null);
			return true;
		}	
		return false;
	}
	
	/**
	 * Returns the live list, so changes by the caller bypass the duplicate check.
	 */
	public final List getConsumers() {
		return consumers;
	}

	/**
	 * Add a new producer of this repository. If the same producer (equality
	 * test using {@link Object#equals(Object)}) was already registered, the
	 * call will have no effect.
	 * Note: This method does not associate itself with the producer by setting
	 * the sink of the producer.
	 * @param producer the producer to register
	 */
	public void addProducer(Producer producer) {
		if (producers.contains(producer)) return;
		producers.add(producer);
	}
	
	/**
	 * On removal the producer's sink under this repository name is cleared to null.
	 */
	public boolean removeProducer(Producer producer) {
		if (producers.remove(producer)) {
			producer.setSink(name,null);
			return true;
		}	
		return false;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final List getProducers() {
		return producers;
	}

	public enum ChangeType {
		/**
		 * An in-place update of the model has occurred.
		 * @see Consumer#updated(Repository,Object)
		 */
		UPDATED,

		/**
		 * The object has been restructured, but the object itself may be
		 * the same.
		 * @see Consumer#restructured(Repository,Object)
		 */
		RESTRUCTURED,

		/**
		 * A new object is given as argument to {@link 
		 * Repository#putItem(Object)}.
		 * @see Consumer#replaced(Repository,Object)
		 */
		REPLACED,

		/**
		 * The object in the repository has changed. The associated item contained
		 * in the repository is passed as an argument.
		 * The <code>consume()</code> method of all registered consumers is invoked
		 * with the object as argument.
		 * @see Consumer#consume(Repository,Object)
		 */
		PROPAGATE;
	}
	
}
