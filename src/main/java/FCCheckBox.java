/*
 * Builds an AWT checkbox from a GUIObjectParams template looked up by template and instance
 * numbers, taking its font, label, position, size and colors from it. Any template value that is
 * null leaves the checkbox default in place. The no-argument constructor skips the template
 * entirely.
 */
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

public class FCCheckBox extends Checkbox  {

	private FCServerObject eventCatcher = null;

	FCCheckBox()
	{
	}

	FCCheckBox( int theTemplate, int theInstance)
	{
	GUIObjectParams templateParams = new GUIObjectParams(theTemplate, theInstance);

	Rectangle rectOffset = templateParams.getRect();
	Color  foreColor = templateParams.getForegroundColor();
	Color  backColor = templateParams.getBackgroundColor();
	Font fnt = templateParams.getFont();

	if (fnt != null)
		setFont(fnt);

	if (templateParams.getLabel() != null)
		this.setLabel(templateParams.getLabel());

	if (rectOffset != null)
		{
		this.move(rectOffset.x, rectOffset.y);
		this.resize(rectOffset.width, rectOffset.height);
		}

	// Colors are applied only as a pair, so a template giving just one of them leaves both at
	// their defaults.
	if (foreColor != null &&  backColor != null) {
		this.setForeground(foreColor);
		this.setBackground(backColor);
		}
	}

	/**
	 * Sizes the box to its preferred size, which depends on the label and font set above.
	 */
	public void setOptimalSize()
	{
	resize(preferredSize().width,preferredSize().height);
	}
}
