/*
 * Imports polygons from a KML file, or from a KMZ archive that is unpacked first, and hands the
 * result to a GeoListener through onFileImported(code, count, list). For file type 1, excute()
 * extracts name.kmz from the given folder into a subfolder named after it and points filePath
 * there. parseKMLFile() then needs exactly one .kml file in that folder and reads it with a dom4j
 * SAXReader that has external entities and DTD loading switched off. Document and Folder elements
 * are walked recursively, and each Placemark whose Polygon has an outer LinearRing with
 * coordinates becomes one GeoGraphyInfo. Each run that finishes ends in a single onFileImported
 * call, with -3 for a missing file, -4 for a failed unzip, -5 for an XML error and 0 for success.
 */
package com.nortetor.gcssdk.geo.struct;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class GeoKMLParser extends GeoParserBase {
	private static final String Tag = "GeoKMLParser";
	
	private static final String DOCUMENT_TITLE = "Document";
	private static final String FOLDER_TITLE = "Folder";
	private static final String PLACEMARK_TITLE = "Placemark";
	private static final String MULTIGEOMETRY_TITLE = "MultiGeometry";
	private static final String POLYGON_TITLE = "Polygon";
	private static final String OUTERBOUNDARYIS_TITLE = "outerBoundaryIs";
	private static final String LINEARRING_TITLE = "LinearRing";
	private static final String COORDINATES_TITLE = "coordinates";
	
	private static final int BUFFER = 2048;
	private SAXReader reader = new SAXReader();

	/**
	 * Any null or empty name or path, or a null listener, throws NullPointerException; fileType is
	 * stored without a check.
	 */
	public GeoKMLParser(String fileName, String filePath, int fileType,
			GeoListener geoScanerListener) {
		super();

		if (null == fileName || fileName.isEmpty() || null == filePath || filePath.isEmpty() || null == geoScanerListener) {
			throw new NullPointerException("GeoKMLParser()'s input parameters are error.");
		}

		this.fileName = fileName;
		this.filePath = filePath;
		this.fileType = fileType;
		this.geoistener = geoScanerListener;

		// keep the XML reader from resolving external entities and DTDs
		this.disableReaderFeature("http://xml.org/sax/features/external-general-entities");
		this.disableReaderFeature("http://xml.org/sax/features/external-parameter-entities");
		this.disableReaderFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd");
	}

	private void disableReaderFeature(String feature) {
		try {
			// A parser that rejects a feature keeps its default for it, and construction carries
			// on.
			reader.setFeature(feature, false);
		} catch (SAXException e) {
			// feature not supported by the underlying parser
		}
	}

	@Override
	protected void excute() {
		// type 1 is a KMZ archive that has to be unzipped first
		if (1 == this.fileType && !this.unzipKMZFile()) {
			// unzipKMZFile has already reported the failure, so nothing more is sent.
			return;
		}

		// For a KMZ, filePath now names the unpacked folder, so the KML is searched for there.
		this.parseKMLFile();
	}

	private void parseKMLFile() {
			File fileKml = this.findKMLFileInFolder(filePath, "kml");
			// A missing file is reported as code -3, with a count of -1 and no list.
			if (null == fileKml || !fileKml.exists()) {
				this.geoistener
						.onFileImported(-3, -1, null);
				return;
			} 
			
			ArrayList<GeoGraphyInfo> lists = new ArrayList<GeoGraphyInfo>();
			int nRet = this.parseXML(fileKml, lists);
			// Code is 0 on success, -1 for an unusable file or empty document, and -5 for an XML
			// read error; count is the number of polygons accepted.
			this.geoistener.onFileImported(nRet, lists.size(), lists);
	}

	private String getKMZFilePath() {
		if (null == this.filePath || this.filePath.isEmpty() || null == this.fileName || this.fileName.isEmpty() ) {
			return null;
		}

		// For example, filePath /sd/maps and fileName farm give /sd/maps/farm.kmz.
		String kmzPath = this.filePath + File.separator + this.fileName + ".kmz";
		return kmzPath;
	}

	private boolean checkFileExist(String fileName, String filePath,
			String suffix) {
		if (null == fileName || fileName.isEmpty() || null == filePath
				|| filePath.isEmpty() || null == suffix || suffix.isEmpty()) {
			return false;
		}

		String strPath = filePath + File.separator + fileName + "." + suffix;
		File file = new File(strPath);
		return file.exists();
	}

	private boolean unzipKMZFile(){
		boolean bRet = false;

		// A missing archive is reported as -3 and a failed extraction as -4; filePath is replaced
		// by the output folder only on success.
		if (!this.checkFileExist(this.fileName, this.filePath,
				"kmz")) {
			this.geoistener.onFileImported(
					-3, -1, null);
		} else {
			String filePath = this.unzip();
			if (null == filePath) {
				this.geoistener.onFileImported(-4, -1,
						null);
			} else {
				this.filePath = filePath;
				bRet = true;
			}
		}

		return bRet;
	}

	// 根据指定文件名称打开文件（定制压缩包结构是压缩包名称与文件夹名相同）
	private String unzip() {
		String fileDir = null;

		// Output goes to a folder named after the archive next to it, e.g. /sd/maps/farm/; a
		// regular file at that path, or a failed mkdir, aborts with null.
		fileDir = this.filePath + File.separator + this.fileName + File.separator;
		File temp = new File(fileDir);
		if (temp.exists() && temp.isFile()) {
			return null;
		} else if (!temp.exists()) {
			if (false == temp.mkdir()) // 文件输出路径创建失败
			{
				return null;
			}
		}

		try {
			String fileName = this.getKMZFilePath();
			ZipFile zipFile = new ZipFile(fileName);
			Enumeration emu = zipFile.entries();
			// The canonical output folder plus a trailing separator is the prefix every entry's
			// resolved path must start with.
			String outputRoot = new File(fileDir).getCanonicalPath() + File.separator;
	
			while (emu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) emu.nextElement();
				// skip entries that would land outside the output folder
				if (!new File(fileDir + entry.getName()).getCanonicalPath().startsWith(outputRoot)) {
					continue;
				}
				// 会把目录作为一个file读出一次，所以只建立目录就可以，之下的文件还会被迭代到。
				if (entry.isDirectory()) {
					new File(fileDir + entry.getName()).mkdirs();
					continue;
				}
				
				BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
				File file = new File(fileDir + entry.getName());
				// 加入这个的原因是zipfile读取文件是随机读取的，这就造成，可能先读取一个文件
				// 而这个文件所在的目录还没有出现过，所以要建出目录来。
				File parent = file.getParentFile();
				if (parent != null && (!parent.exists())) {
					parent.mkdirs();
				}
	
				// An existing file with the same name is overwritten.
				FileOutputStream fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER);
	
				int count;
				byte data[] = new byte[BUFFER];
				while ((count = bis.read(data, 0, BUFFER)) != -1) {
					bos.write(data, 0, count);
				}
				bos.flush();
				bos.close();
				bis.close();
			}
			zipFile.close();
		} catch (Exception e) {
			// Any exception during extraction gives null, which the caller reports as -4; files
			// already written stay on disk.
			return null;
		}
			
		// The trailing separator is dropped, so /sd/maps/farm/ becomes /sd/maps/farm.
		fileDir = fileDir.substring(0, fileDir.length() - 1);
		return fileDir;
	}

	private File findKMLFileInFolder(String filePath, String suffix) {
		if (null == filePath || filePath.isEmpty() || null == suffix || suffix.isEmpty()) {
			return null;
		}

		File file = null;
		File dir = new File(filePath);
		if (dir.isFile() || !dir.exists()) {
			return null;
		}

		GeoFileFilter fileFilter = new GeoFileFilter(suffix);
		File[] files = dir.listFiles(fileFilter);
		// No match and more than one match both give null, which the caller reports as -3.
		if (null == files || 0 == files.length || 1 < files.length) {
			return null;
		}
		
		file = files[0];
		return file;
	}
	
	private int parseXML(File fileKml, ArrayList<GeoGraphyInfo> lists) {
		int nRet = -1;

		if (null == fileKml || !fileKml.exists() || !fileKml.isFile() || null == lists) {
			return nRet;
		}

		// The list is cleared first, so entries from an earlier call do not remain.
		lists.clear();
		try {
			Document docKml = reader.read(fileKml);
			if (null == docKml) {
				return nRet;
			}

			Element root = docKml.getRootElement();
			if (null == root) {
				return nRet;
			}
			
			// Only the root's children are examined, so the root element itself is never treated
			// as a Document, Folder or Placemark.
			Iterator iter = root.elementIterator();
			while (iter.hasNext()) {
				Element element = (Element) iter.next();
				this.parseElement(element, lists);
			}
			
			nRet = 0;

		} catch (DocumentException e) {
			nRet = -5;
		}
		
		return nRet;
	}

	private boolean parseElement(Element element, ArrayList<GeoGraphyInfo> lists) {
		boolean bRet = false;
		if (null == element || null == lists) {
			return false;
		}

		// Document and Folder recurse to any depth, a Placemark adds at most one entry, and any
		// other element is skipped with false.
		final String elementName = element.getName();

		if (GeoKMLParser.DOCUMENT_TITLE.equalsIgnoreCase(elementName)) {
			bRet = true;
			Iterator iter = element.elementIterator();
			while (iter.hasNext()) {
				Element element2 = (Element) iter.next();
				this.parseElement(element2,lists);
			}
		} else if (GeoKMLParser.FOLDER_TITLE.equalsIgnoreCase(elementName)) {
			bRet = true;
			Iterator iter = element.elementIterator();
			while (iter.hasNext()) {
				Element element2 = (Element) iter.next();
				this.parseElement(element2,lists);
			}
		} else if (GeoKMLParser.PLACEMARK_TITLE.equalsIgnoreCase(elementName)) {
			Element nameElement = element.element("name");
			String name = null != nameElement ? nameElement.getData().toString() : null;// 多边形名称
			Element polygonElement = null;
			Element multiGeometryElement = element
					.element(GeoKMLParser.MULTIGEOMETRY_TITLE);
			
			// Only the first Polygon is taken, from inside MultiGeometry when present and
			// otherwise straight under the Placemark, and only its outer boundary is read.
			if (null != multiGeometryElement) {
				polygonElement = multiGeometryElement
						.element(GeoKMLParser.POLYGON_TITLE);
			} else {
				polygonElement = element.element(GeoKMLParser.POLYGON_TITLE);
			}

			if (null == polygonElement) {
				return bRet;
			}
			
			Element outerBoundaryIsElement = polygonElement
					.element(GeoKMLParser.OUTERBOUNDARYIS_TITLE);
			if (null == outerBoundaryIsElement) {
				return bRet;
			}
			
			Element LinearRingElement = outerBoundaryIsElement.element(GeoKMLParser.LINEARRING_TITLE);
			if (null == LinearRingElement) {
				return bRet;
			}
			
			Element coordinatesElement = LinearRingElement.element(GeoKMLParser.COORDINATES_TITLE);
			if (null == coordinatesElement) {
				return bRet;
			}
			
			ArrayList<GeoCoordinates> coordinates = new ArrayList<GeoCoordinates>();
			boolean bParseCoordinates = this.parserCoordinates(coordinatesElement, coordinates);
			if (!bParseCoordinates) {
				return bRet;
			}
			
			GeoGraphyInfo graphyInfo = new GeoGraphyInfo();
			// IDs count from 1 in the order polygons are accepted, e.g. the third gets 3, and an
			// unnamed one is then named '3'.
			graphyInfo.setId(lists.size() + 1);
			
			if (null == name || name.isEmpty()) {
				name = String.valueOf(graphyInfo.getId());
			}

			graphyInfo.setName(name);
			graphyInfo.setEndPointCount(coordinates.size());
			graphyInfo.setEndPointArray(coordinates);
			lists.add(graphyInfo);
			bRet = true;
		}
		
		return bRet;
	}

	private boolean parserCoordinates(Element element,
			ArrayList<GeoCoordinates> coordinates) {
		boolean bRet = false;

		if (null == element || null == coordinates || !GeoKMLParser.COORDINATES_TITLE.equalsIgnoreCase(element.getName())) {
			return bRet;
		}
		
		// Newlines and tabs are removed and points are split on single spaces, so each token
		// should read lon,lat,alt.
		String coordinatesData = element.getData().toString().replaceAll("\n","").replaceAll("\t","");
		String[] list = coordinatesData.split(" ");
		// Fewer than four tokens is rejected: a closed ring needs three points plus the repeat of
		// the first.
		if (null == list || 4 > list.length) {
			return bRet;
		}
		
		// The last token is skipped because a KML LinearRing repeats its first point there, e.g.
		// '1,2,0 3,4,0 5,6,0 1,2,0' gives three points; tokens with fewer than three comma parts
		// are dropped, and non-numeric text makes parseDouble throw NumberFormatException.
		for (int i = 0; i < list.length -1; i++) {
			String item = list[i].trim();
			String[] coordinateStr = item.split(",");
			if (null != coordinateStr && 3 <= coordinateStr.length) {
				double longitude = Double.parseDouble(coordinateStr[0]);
				double latitude = Double.parseDouble(coordinateStr[1]);

				GeoCoordinates geoCoordinates = new GeoCoordinates(longitude, latitude, true);
				coordinates.add(geoCoordinates);
			}
		}
		// Returns true once the token count check passes, even if no token produced a point.
		bRet = true;
		return bRet;
	}
}
