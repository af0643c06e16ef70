/*
 * Holds a three-level region tree parsed from data: provinces hold cities, and cities hold areas.
 * Every level carries a name and code through AreaParserBean. The nested classes are inner, not
 * static, so a CityParserBean can only be created from a ProvinceParserBean instance, and that one
 * from an AreaCodeParserBean instance.
 */
package com.lornera.chenjunwuliudriver.domain;

import java.util.List;

/**
 * 省市区域的Bean类
 */
public class AreaCodeParserBean{
	
	/**
	 * Null until set; no default empty list is created.
	 */
	private List<ProvinceParserBean> provinces;

	public List<ProvinceParserBean> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<ProvinceParserBean> provinces) {
		this.provinces = provinces;
	}

	public class AreaParserBean{
		private String name;
		private String code;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		
		
	}
	
	/**
	 * A province is an area with its list of cities.
	 */
	public class ProvinceParserBean extends AreaParserBean{
		private List<CityParserBean> cities;
		public List<CityParserBean> getCities() {
			return cities;
		}

		public void setCities(List<CityParserBean> cities) {
			this.cities = cities;
		}

		/**
		 * A city is an area with its list of leaf areas, which have no children.
		 */
		public class CityParserBean extends AreaParserBean{
			private List<AreaParserBean> areas;

			public List<AreaParserBean> getAreas() {
				return areas;
			}

			public void setAreas(List<AreaParserBean> areas) {
				this.areas = areas;
			}
		}
	}
	
	
}
