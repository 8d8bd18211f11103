/*
 * Holds one device endpoint's identity, product data, user labels, status and list of command
 * classes, and answers queries by finding a command class by id in that list. Values arrive
 * through addCommandClassValue, which creates a command class the first time an id is seen. The
 * other id-based methods later change, remove or read those values. Every method that walks
 * commandClassList locks on that list, and subclasses use the same list and lock for their own
 * lookups. The packed type supplies the generic and specific type used by the capability checks,
 * while the separate genericType and specificType fields drive getRokidDeviceType.
 */
package com.melnevik.gw1smarthome.data.node;

import com.melnevik.gw1smarthome.cc.BatteryCC;
import com.melnevik.gw1smarthome.cc.CCfactory;
import com.melnevik.gw1smarthome.cc.CentralSceneCC;
import com.melnevik.gw1smarthome.cc.CommandClass;
import com.melnevik.gw1smarthome.cc.ConfigurationCC;
import com.melnevik.gw1smarthome.cc.SwitchMultiLevelCC;
import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClass;
import com.melnevik.gw1smarthome.globalConstant.ValueID;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract, so instances only come from subclasses.
 */
public abstract class NodeInfo {
	/**
	 * Status codes kept in status. The field starts at STATUS_NONE and setReady moves it to
	 * STATUS_ALIVE, while setStatus accepts any int without checking this range.
	 */
	public static final int STATUS_NONE = 0; /* No status yet */
	public static final int STATUS_NEW = 1; /* Just made known to us */
	public static final int STATUS_GOTINFO = 2; /* Got information */
	public static final int STATUS_ALIVE = 3; /* First message received */
	public static final int STATUS_DEAD = 4; /*
											 * Not presently known to actually
											 * be communicating
											 */
	public static final int STATUS_SLEEP = 5; /* Non-listening device */
	public static final int STATUS_QUERY = 6; /* Receiving information */
	public static final int STATUS_AWAKE = 7; /* Device is awake */

	private int homeId;

	// for muli-channel device,this nodeId only for a Channel id.
	private int nodeId;
	/**
	 * Together with homeId and nodeId this forms getUniqueId.
	 */
	private int endpointId;
	/**
	 * Defaults to 1 until setEndpointCount changes it.
	 */
	private int endpointCount = 1;
	private String manufacturer;
	private String manufacturerId;
	private String product;
	private String productType;
	private String productId;
	/**
	 * Packed type: bits 8-15 hold the generic type and bits 0-7 the specific type, as read by
	 * getGenericType and getSpecificType.
	 */
	private int type;
	private String name;
	private String floor;
	private String room;
	private String image;
	/**
	 * Separate from the packed type. Only getRokidDeviceType reads this field and genericType, and
	 * no method here keeps them in step with type.
	 */
	private int specificType;
	private int genericType;

	private Date lastTime;
	private String lastEvent;
	private boolean ready;
	private int status = STATUS_NONE;
	/**
	 * Shared with subclasses. Every lookup locks on this list object, so setCommandClasses swaps
	 * the lock along with the contents.
	 */
	protected List<CommandClass> commandClassList = new LinkedList<CommandClass>();
	private List<String> images;

	public NodeInfo() {

	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public int getHomeId() {
		return this.homeId;
	}

	public void setEndpointId(int endpoint) {
		this.endpointId = endpoint;
	}

	public int getEndpointId() {
		return this.endpointId;
	}

	public int getNodeId() {
		return nodeId;
	}

	public int getGenericType() {
		// Example: type 0x1006 gives generic type 0x10 here and specific type 0x06 below.
		return (type >> 8) & 0xff;
	}

	public int getSpecificType() {
		return (type) & 0xff;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getManufacturerid() {
		return manufacturerId;
	}

	public String getProduct() {
		return product;
	}

	public String getProducttype() {
		return productType;
	}

	public String getProductid() {
		return productId;
	}

	public int getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// A null name reads back as an empty string; getFullName reads the field directly instead.
		return name == null ? "" : name;
	}

	public String getLocation() {
		// Uses the null-safe getters, so with no floor and no room the result is a single space.
		return getFloor() + " " + getRoom();
	}

	public void setEndpointCount(int endpointCount) {
		this.endpointCount = endpointCount;
	}

	public int getEndpointCount() {
		return this.endpointCount;
	}

	public void setFloor(String _floor) {
		this.floor = _floor;
	}

	public String getFloor() {
		return floor == null ? "" : floor;
	}

	public void setRoom(String _room) {
		this.room = _room;
	}

	public String getRoom() {
		return room == null ? "" : room;
	}

	public List<String> getImages() {
		return this.images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setImage(String _image) {
		this.image = _image;
	}

	public String getImage() {
		return this.image;
	}

	public void setGenericType(int _genericType) {
		this.genericType = _genericType;
	}

	public void setSpecificType(int _specificType) {
		this.specificType = _specificType;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setManufacturerid(String manufacturerId) {
		this.manufacturerId = manufacturerId;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setProducttype(String productType) {
		this.productType = productType;
	}

	public void setProductid(String productId) {
		this.productId = productId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
		// status becomes STATUS_ALIVE whether ready is true or false, replacing any earlier
		// status.
		status = STATUS_ALIVE;
	}

	public void setLastTime(Date last) {
		this.lastTime = last;
	}

	public void setLastEvent(String last) {
		this.lastEvent = last;
	}

	/**
	 * Sets both fields in one call; they are read back through getTime and getEvent.
	 */
	public void setLastEvent(Date last, String event) {
		this.lastTime = last;
		this.lastEvent = event;
	}

	public Date getTime() {
		return lastTime;
	}

	public String getEvent() {
		return lastEvent;
	}

	/**
	 * These type checks read the generic type from type. A thermostat counts as sensor, trigger and
	 * controllable at once. Subclasses such as SensorNode replace them regardless of type.
	 */
	public boolean isSensor() {
		return (this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SENSOR_ALARM
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SENSOR_BINARY
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SENSOR_MULTILEVEL
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SENSOR_NOTIFICATION
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_THERMOSTAT);
	}

	/**
	 * Accepts every generic type isSensor does, plus wall and generic controllers.
	 */
	public boolean canTrigger() {
		return (this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SENSOR_ALARM
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SENSOR_BINARY
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SENSOR_MULTILEVEL
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SENSOR_NOTIFICATION
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_THERMOSTAT
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_WALL_CONTROLLER
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_GENERIC_CONTROLLER);
	}

	/**
	 * Sensor generic types other than thermostat are not accepted here.
	 */
	public boolean isControllable() {
		return (this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_APPLIANCE
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_AV_CONTROL_POINT
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_DISPLAY
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_ENTRY_CONTROL
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SWITCH_BINARY
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SWITCH_MULTILEVEL
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SWITCH_REMOTE
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_SWITCH_TOGGLE
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_THERMOSTAT
				|| this.getGenericType() == DeviceTypeClass.GENERIC_TYPE_WINDOW_COVERING);
	}

	public boolean canBeAssociationTarget() {
		// Node id 1 qualifies even when its generic type is not controllable.
		return isControllable() || this.nodeId == 1;
	}

	public void copyProductInfoFrom(NodeInfo info) {
		// Copies node id, product strings, packed type and ready. homeId, endpoint data, labels,
		// status, genericType, specificType and command classes keep their current values.
		this.nodeId = info.nodeId;

		this.manufacturer = info.manufacturer;
		this.manufacturerId = info.manufacturerId;
		this.product = info.product;
		this.productType = info.productType;
		this.productId = info.productId;
		this.type = info.type;

		// Assigned directly rather than through setReady, so status is left unchanged.
		this.ready = info.ready;
	}

	public void setCommandClasses(List<CommandClass> commands) {
		// The given list is stored, not copied, and becomes the object that later calls lock on.
		this.commandClassList = commands;
	}

	public void addCommandClassValue(int commandId, ValueID valueId) {
		synchronized (commandClassList) {
			CommandClass cc = null;

			// Only the first command class with this id receives the value.
			for (CommandClass command : commandClassList) {
				if (command.getCommandClassId() == commandId) {
					cc = command;
					break;
				}
			}
			if (cc != null) {
				cc.addValue(valueId);
			} else {
				// First value for this id: the new command class takes its instance from this
				// value. Later values for the same id go into it whatever their instance.
				cc = CCfactory.makeCC(commandId);
				cc.setCommandClassId(commandId);
				cc.setInstance(valueId.instance);
				cc.addValue(valueId);
				commandClassList.add(cc);
			}
		}
	}

	/**
	 * Does nothing when no command class has this id; otherwise only the first match handles the
	 * removal.
	 */
	public void removeCommandClassValue(int commandId, int instance, int index) {
		synchronized (commandClassList) {
			for (CommandClass command : commandClassList) {
				if (command.getCommandClassId() == commandId) {
					command.removeValue(instance, index);
					break;
				}
			}
		}
	}

	/**
	 * Returns false when no command class has this id; otherwise it returns whatever the first
	 * match's changeValue reports.
	 */
	public boolean changeCommandClassValue(int commandId, ValueID valueID) {
		synchronized (commandClassList) {
			for (CommandClass command : commandClassList) {
				if (command.getCommandClassId() == commandId)
					return command.changeValue(valueID);
			}
			return false;
		}
	}

	/**
	 * Reads the command class with id 0x80 as a BatteryCC; -1 means none is present.
	 */
	public int getBatteryValue() {
		synchronized (commandClassList) {
			for (CommandClass command : commandClassList) {
				if (command.getCommandClassId() == 0x80)
					return ((BatteryCC) command).getBatteryValue();
			}
			return -1;
		}
	}

	/**
	 * Returns the level values of the id 0x26 entry, or a new empty list when that entry is
	 * absent.
	 */
	public List<CommandClass.ValueIntContext> getMultilevelSwitchValues() {
		synchronized (commandClassList) {
			for (CommandClass command : commandClassList) {
				if (command.getCommandClassId() == 0x26)
					return ((SwitchMultiLevelCC) command).getLevelValues();
			}
		}
		return new ArrayList<CommandClass.ValueIntContext>();
	}

	public boolean isReady() {
		return ready;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	/**
	 * Same pattern for id 0x70 read as ConfigurationCC. The method is final, so subclasses cannot
	 * replace it.
	 */
	public final List<ValueID> getConfigureValues() {
		synchronized (commandClassList) {
			for (CommandClass command : commandClassList) {
				if (command.getCommandClassId() == 0x70) {
					return ((ConfigurationCC) command).getValues();
				}
			}
		}
		return new ArrayList<ValueID>();
	}

	/**
	 * Null when no command class has this id; otherwise the first match decides what valueIndex
	 * returns.
	 */
	public ValueID getValueID(int commandId, int valueIndex)
	{
		synchronized (commandClassList) {
			for (CommandClass command : commandClassList) {
				if (command.getCommandClassId() == commandId) {
					return command.getValue(valueIndex);
				}
			}
		}
		return null;
	}

	/**
	 * Asks the first command class with this id for its UI value; null if there is none.
	 */
	public ValueID getCareValueID(int commandId) {
		synchronized (commandClassList) {
			for (CommandClass command : commandClassList) {

				if (command.getCommandClassId() == commandId)
					return command.getUICareValue();
			}
		}
		return null;
	}

	/**
	 * Returns a copy made under the lock, so callers can iterate it while other threads add
	 * command classes. The command class objects themselves are shared, not copied.
	 */
	public final List<CommandClass> getCommandClasses() {
		final List<CommandClass> commands = new ArrayList<CommandClass>(
				commandClassList.size());

		synchronized (commandClassList) {
			commands.addAll(commandClassList);
		}
		return commands;
	}

	public CommandClass getCommandClass(int commandId) {
		synchronized (commandClassList) {
			for (CommandClass command : commandClassList) {
				if (command.getCommandClassId() == commandId)
					return command;
			}
		}
		return null;
	}

	/**
	 * Falls back to instance 1 when no command class with this id exists.
	 */
	public int getCommandClassInstance(int commandId) {
		synchronized (commandClassList) {
			for (CommandClass command : commandClassList) {
				if (command.getCommandClassId() == commandId)
					return command.getInstance();
			}
		}
		return 1;
	}

	/**
	 * Joins floor, room and name with spaces, skipping an empty floor or room. For example floor
	 * "1F", room "Hall" and name "Lamp" give "1F Hall Lamp", while room "Hall" with a null name
	 * gives "Hall " with a trailing space.
	 */
	public String getFullName() {
		String name = "";
		name = (floor != null && floor.length() > 0) ? (floor + " ") : "";
		name = (room != null && room.length() > 0) ? (name + room + " ") : name;
		name = (this.name != null && this.name.length() >= 0) ? (name + this.name)
				: name;
		return name;
	}

	public String getScenePanelEvent() {
		String event = "";
		synchronized (commandClassList) {
			// The loop does not stop at a match, so the last 0x5b entry read as CentralSceneCC
			// wins; the result stays empty when there is none.
			for (CommandClass command : commandClassList) {
				if (command.getCommandClassId() == 0x5b)
					event = ((CentralSceneCC) command).getEvent();
			}
		}
		return event;
	}

    public String getUniqueId() {
        // For example homeId 5, nodeId 12 and endpointId 0 give "5-12-0".
        return getHomeId() + "-" + nodeId + "-" + endpointId;
    }

    public String getRokidDeviceType() {
        // Switches on the genericType field, not the packed type, so it depends on setGenericType
        // having been called; unmatched types give an empty string.
        switch (genericType) {
            case DeviceTypeClass.GENERIC_TYPE_SWITCH_BINARY: {
                return "switch";
            }
            case DeviceTypeClass.GENERIC_TYPE_SWITCH_MULTILEVEL: {
                // Specific types 1 and 2 map to light, 3, 5, 6 and 7 to curtain, 4 and 8 to
                // switch, and any other value to an empty string.
                switch (specificType) {
                    case 1: {
                        return "light";
                    }

                    case 2: {
                        return "light";
                    }

                    case 3: {
                        return "curtain";
                    }

                    case 4: {
                        return "switch";
                    }

                    case 5: {
                        return "curtain";
                    }

                    case 6: {
                        return "curtain";
                    }

                    case 7: {
                        return "curtain";
                    }

                    case 8: {
                        return "switch";
                    }

                    default: {
                        return "";
                    }
                }
            }

            case DeviceTypeClass.GENERIC_TYPE_SWITCH_TOGGLE:
            {
                return "switch";
            }

            case DeviceTypeClass.GENERIC_TYPE_THERMOSTAT: {
                return "thermostat";
            }

            case DeviceTypeClass.GENERIC_TYPE_WINDOW_COVERING: {
                return "curtain";
            }

            case DeviceTypeClass.GENERIC_TYPE_WALL_CONTROLLER:
            {
                return "panel";
            }

            default: {
                return "";
            }
        }
    }
}
