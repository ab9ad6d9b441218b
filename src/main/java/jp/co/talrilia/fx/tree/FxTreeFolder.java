/*
 * A serializable tree value that pairs a display name with any user object; toString returns the
 * name, so the name is what appears wherever the value is rendered as text.
 */
package jp.co.talrilia.fx.tree;

import java.io.Serializable;

public class FxTreeFolder implements Serializable {

	private static final long serialVersionUID = 3266104271875947332L;

	public String name;
	public Object userObject;

	public enum FolderType {
		root,
		subRoot,
		group;
	}

	public FxTreeFolder() {

	}

	public FxTreeFolder(String name, Object userObject) {
		this.name = name;
		this.userObject = userObject;
	}

	@Override
	public String toString() {
		return name;
	}

}
