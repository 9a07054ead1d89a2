/*
 * Builds one window with a properties panel on the left and a tree editor on the right. The
 * panel's models are each bound by field name to one Order and grouped under "Text" or "Choice".
 * The tree editor works on an ItemLibrary whose root is "Shop". Each model is configured before it
 * is added to the PropertiesModel. The listeners are attached before the model or library is
 * handed to its panel.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.d2m2.components.general.model.ColorComboBoxModel;
import org.d2m2.components.general.model.ExtraCheckBoxModel;
import org.d2m2.components.general.model.ExtraComboBoxModel;
import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraModelListener;
import org.d2m2.components.general.model.ExtraTextAreaModel;
import org.d2m2.components.general.model.ExtraTextFieldModel;
import org.d2m2.components.general.model.FileTextFieldModel;
import org.d2m2.components.general.model.TableComboBoxModel;
import org.d2m2.components.propertiespanel.PropertiesPanel;
import org.d2m2.components.propertiespanel.model.GroupModel;
import org.d2m2.components.propertiespanel.model.PropertiesModel;
import org.d2m2.components.treepanel.TreeEditPanel;
import org.d2m2.core.ExtraItem;
import org.d2m2.core.ItemEvent;
import org.d2m2.core.ItemLibrary;
import org.d2m2.core.ItemListener;

/**
 * Shows every component of the library in one window: a properties panel bound to the fields of
 * a plain object, and a tree editor over a small item library. Each change that reaches their
 * listeners is printed.
 *
 * Start from the project folder: mvn -q compile && java -cp target/classes example/Example.java
 */
public class Example {

	/**
	 * The plain object that the properties write to.
	 */
	static class Order {
		/**
		 * The field names must match the names given to the models, such as "price" and "lines";
		 * these values are what the controls start from.
		 */
		String price = "12";
		String notes = "Leave at the door";
		boolean urgent = false;
		String size = "Medium";
		/**
		 * ColorComboBoxModel reads this field in its constructor; a null here would show white
		 * instead of blue.
		 */
		Color colour = Color.BLUE;
		String file = "";
		/**
		 * Each row holds four cells in the order of the titles set below: item, count, gift flag
		 * and colour.
		 */
		Object[][] lines = { { "Pen", 2, false, "Blue" }, { "Ink", 1, true, "Black" } };
	}

	public static void main(String[] args) {
		// Swing components are built on the event dispatch thread; invokeLater returns at once and
		// show runs there later.
		SwingUtilities.invokeLater(Example::show);
	}

	private static void show() {
		Order order = new Order();

		// The prefix and suffix wrap only the shown text: the field value "12" shows as "$12
		// each", while the field keeps the bare digits, as ControlsTest checks with " kg".
		ExtraTextFieldModel price = new ExtraTextFieldModel(order, "price");
		price.setPrefix("$");
		price.setSuffix(" each");
		price.setFilteredDocument(ExtraTextFieldModel.FilteredDocument.NUMERIC);
		ExtraComboBoxModel size = new ExtraComboBoxModel(order, "size");
		size.setOptions(new Object[] { "Small", "Medium", "Large" });
		// The titles, defaults, options and filter arrays are matched by column index. Only Colour
		// gets a list of choices, and only Count a numeric filter. The defaults fill a newly
		// inserted row.
		TableComboBoxModel lines = new TableComboBoxModel(order, "lines");
		lines.setTitles(new String[] { "Item", "Count", "Gift", "Colour" });
		lines.setDefaults(new Object[] { "", 1, false, "Black" });
		lines.setOptions(new Object[][] { {}, {}, {}, { "Black", "Blue", "Red" } });
		lines.setFilter(new String[] { "", ExtraTextFieldModel.FilteredDocument.NUMERIC, "", "" });

		GroupModel text = new GroupModel("Text");
		GroupModel choice = new GroupModel("Choice");
		PropertiesModel properties = new PropertiesModel();
		properties.addProperty(text, price);
		properties.addProperty(text, new ExtraTextAreaModel(order, "notes"));
		properties.addProperty(text, new FileTextFieldModel(order, "file"));
		properties.addProperty(choice, new ExtraCheckBoxModel(order, "urgent"));
		properties.addProperty(choice, size);
		properties.addProperty(choice, new ColorComboBoxModel(order, "colour"));
		properties.addProperty(choice, lines);
		properties.addListener(new ExtraModelListener() {
			@Override
			public void valueChanged(ExtraModelEvent evt) {
				// Table values go through format, so a changed lines property prints both whole
				// tables rather than two array identities.
				System.out.println(evt.getItem().getName() + ": " + format(evt.getOldValue()) + " -> "
						+ format(evt.getNewValue()));
			}
		});
		PropertiesPanel propertiesPanel = new PropertiesPanel();
		propertiesPanel.setPropertiesModel(properties);

		ExtraItem root = new ExtraItem("Shop");
		ExtraItem pens = new ExtraItem("Pens");
		pens.add(new ExtraItem("Ballpoint"));
		pens.add(new ExtraItem("Fountain"));
		ExtraItem paper = new ExtraItem("Paper");
		paper.add(new ExtraItem("A4"));
		root.add(pens);
		root.add(paper);
		// The tree is built with ExtraItem.add before the library exists, so no itemAdded lines
		// are printed for these starting items.
		ItemLibrary library = new ItemLibrary(root);
		// A move through the library prints "removed" then "added" for the same item. A merge
		// prints "edited" for the item and then "removed" for the sibling it absorbed.
		library.addTreeNodeListener(new ItemListener() {
			@Override
			public void itemEdited(ItemEvent evt) {
				print("edited", evt.getItem());
			}

			@Override
			public void itemSelected(ItemEvent evt) {
				print("selected", evt.getItem());
			}

			@Override
			public void itemAdded(ItemEvent evt) {
				print("added", evt.getItem());
			}

			@Override
			public void itemRemoved(ItemEvent evt) {
				print("removed", evt.getItem());
			}
		});
		TreeEditPanel treePanel = new TreeEditPanel();
		treePanel.setTreeProvider(library);

		JFrame frame = new JFrame("d2m2 components");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, propertiesPanel, treePanel);
		// The divider sits 420 pixels into the 760-pixel frame set below, so the properties panel
		// gets the wider part.
		split.setDividerLocation(420);
		frame.add(split, BorderLayout.CENTER);
		frame.setSize(760, 480);
		frame.setVisible(true);
	}

	/**
	 * For the starting lines this gives [[Pen, 2, false, Blue], [Ink, 1, true, Black]]; any other
	 * value goes through String.valueOf, so null prints as "null".
	 */
	private static String format(Object value) {
		return value instanceof Object[][] ? Arrays.deepToString((Object[][]) value) : String.valueOf(value);
	}

	/**
	 * Prints, for example, "item selected: Pens (checked false, 2 children)".
	 */
	private static void print(String change, ExtraItem item) {
		System.out.println("item " + change + ": " + item.getName() + " (checked " + item.isChecked() + ", "
				+ item.getChildCount() + " children)");
	}
}
