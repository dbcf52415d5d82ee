/*
 * Stand-in for the host's page editors for .html and .css files (outside this product): a plain
 * text editor that takes colours from the Colour Palette view and inserts them at the caret.
 */
package host.editors;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.editors.text.TextEditor;

import com.ibm.iwt.colorpalette.IColorPalette;
import com.ibm.iwt.colorpalette.IColorPaletteHandler;

public class PageTextEditor extends TextEditor {

	private final IColorPaletteHandler colorHandler = new IColorPaletteHandler() {
		private IColorPalette palette;

		/** Leaves the slot after which the palette adds its own "set colour" action. */
		public void contributeToContextMenu(IMenuManager mgr, String colorString) {
			mgr.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		}

		public String getBGTargetLabel() {
			return getTitle();
		}

		public boolean getTargetLabel() {
			if (palette == null)
				return false;
			palette.setTargetLabel("Insert at caret"); //$NON-NLS-1$
			return true;
		}

		/** Replaces the selection (at least the caret) with the colour. */
		public void setColor(String str) {
			IDocument doc = getDocumentProvider().getDocument(getEditorInput());
			ITextSelection sel = (ITextSelection) getSelectionProvider().getSelection();
			try {
				doc.replace(sel.getOffset(), sel.getLength(), str);
				selectAndReveal(sel.getOffset() + str.length(), 0);
			} catch (BadLocationException e) {
			}
		}

		public void setColorPalette(IColorPalette hrefpage) {
			palette = hrefpage;
		}

		public void setLabels() {
		}
	};

	/** Offers no printing: SWT 3.3 on this GTK never returns from listing the printers. */
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		ISourceViewer viewer = new SourceViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles) {
			public boolean canDoOperation(int operation) {
				return operation != PRINT && super.canDoOperation(operation);
			}
		};
		getSourceViewerDecorationSupport(viewer);
		return viewer;
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IColorPaletteHandler.class)
			return colorHandler;
		return super.getAdapter(adapter);
	}
}
